/*
 * Opens the SQLite database that stores snapshot records and creates its single table the first
 * time the database file is made. Other code builds its queries from the public table and column
 * name constants. The one-argument constructor fixes the database name and schema version, so
 * every caller using it opens the same file with the same schema.
 */
package com.mobvista.pp.module.setting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SnapshotDBHelper extends SQLiteOpenHelper{

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on databases
     * created with a lower number.
     */
    private static final int VERSION = 1;
    private static final String DB_NAME = "snapbox";

    public static final String TABLE_NAME = "snapinfo";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "snapName";
    public static final String FIELD_TIME = "snapTime";
    public static final String FIELD_SRC = "srcPath";

    public SnapshotDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SnapshotDBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database does not exist yet; the built statement reads CREATE TABLE
        // snapinfo (id INTEGER PRIMARY KEY, snapName TEXT, snapTime TEXT, srcPath TEXT ).
        StringBuffer sql = new StringBuffer("CREATE TABLE ");
        sql.append(TABLE_NAME).append(" (")
            .append(FIELD_ID).append(" INTEGER PRIMARY KEY, ")
            .append(FIELD_NAME).append(" TEXT, ")
            .append(FIELD_TIME).append(" TEXT, ")
            .append(FIELD_SRC).append(" TEXT ").append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
    }

}
