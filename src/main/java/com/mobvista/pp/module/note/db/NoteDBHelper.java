/*
 * Defines the SQLite database behind the notes: its file name, its version and a single noteinfo
 * table with id, name, content and color columns. NoteDBManager creates the helper through the
 * Context constructor and uses the field constants to read and write rows.
 */
package com.mobvista.pp.module.note.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDBHelper extends SQLiteOpenHelper {
    public static final String FIELD_NAME = "noteName";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_COLOR= "color";
    public static final String FIELD_ID = "id";

    public static final String TABLE_NAME = "noteinfo";

    private static final String DB_NAME = "notebox";
    private static final int VERSION = 1;

    public NoteDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public NoteDBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet. Declaring id as
     * INTEGER PRIMARY KEY makes it an alias of the rowid, so an insert that leaves id out gets the
     * next number assigned.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        sb.append(TABLE_NAME ).append(" (");
        sb.append(FIELD_ID).append(" INTEGER PRIMARY KEY, ");
        sb.append(FIELD_NAME).append(" TEXT, ");
        sb.append(FIELD_CONTENT).append(" TEXT, ");
        sb.append(FIELD_COLOR).append(" INTEGER ");
        sb.append(")");
        String sql = sb.toString();
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
