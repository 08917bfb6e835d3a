/*
 * Opens the local SQLite database and, when it is first created, builds its one table. Each row
 * links a media id to source, destination, head and thumbnail paths, along with a name, operation
 * time, size and type. Column names are public constants so that queries elsewhere use the same
 * spellings.
 */
package com.mobvista.pp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DesDBHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DB_NAME = "ppbox";
    public static final String TABLE_NAME = "ppinfo";
    public static final String FIELD_ID = "id";
    public static final String FIELD_MEDIA_ID = "media_id";
    public static final String FIELD_NAME = "fileName";
    public static final String FIELD_SRC = "srcPath";
    public static final String FIELD_OPERATE = "operateTime";
    public static final String FIELD_DES = "desPath";
    public static final String FIELD_HEAD = "headPath";
    public static final String FIELD_SIZE = "fileSize";
    public static final String FIELD_TYPE = "fileType";
    public static final String FIELD_THUMB = "thumbPath";

    public DesDBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    public DesDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer CREATE_TABLE = new StringBuffer();
        CREATE_TABLE.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // INTEGER PRIMARY KEY makes id an alias of the SQLite rowid, so inserts that omit it are
        // given a new id.
        CREATE_TABLE.append(FIELD_ID).append(" INTEGER PRIMARY KEY, ");
        CREATE_TABLE.append(FIELD_MEDIA_ID).append(" INTEGER, ");
        CREATE_TABLE.append(FIELD_NAME).append(" TEXT, ");
        CREATE_TABLE.append(FIELD_SRC).append(" TEXT, ");
        CREATE_TABLE.append(FIELD_OPERATE).append(" INTEGER, ");
        CREATE_TABLE.append(FIELD_DES).append(" TEXT, ");
        CREATE_TABLE.append(FIELD_HEAD).append(" TEXT, ");
        // The column is declared INTEGER, yet the manager reads it back with getString, which
        // returns the number as text.
        CREATE_TABLE.append(FIELD_SIZE).append(" INTEGER, ");
        CREATE_TABLE.append(FIELD_TYPE).append(" TEXT, ");
        CREATE_TABLE.append(FIELD_THUMB).append(" TEXT ");
        CREATE_TABLE.append(")");

        db.execSQL(CREATE_TABLE.toString());
    }

    /**
     * This is empty, so raising VERSION runs no migration and leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
