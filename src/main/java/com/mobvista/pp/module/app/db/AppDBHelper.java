/*
 * Creates the SQLite database holding one table of apps, each row with an auto-assigned id, a
 * unique package name, a display name and an integer lock flag; AppDBManager reads and writes it
 * through this helper and the public column constants.
 */
package com.mobvista.pp.module.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper
 */
public class AppDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DB_NAME = "appbox";
    public static final String TABLE_NAME = "appinfo";
    public static final String FIELD_ID = "id";
    public static final String FIELD_PACKAGE_NAME = "packageName";
    public static final String FIELD_APP_NAME = "appName";
    public static final String FIELD_LOCK = "lock";

    public AppDBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    public AppDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that leave id out get
        // the next number assigned.
        sql.append(FIELD_ID).append(" INTEGER PRIMARY KEY, ");
        // UNIQUE allows at most one row per package name, so the package name identifies a row for
        // update and the lookups in AppDBManager.
        sql.append(FIELD_PACKAGE_NAME).append(" TEXT UNIQUE, ");
        sql.append(FIELD_APP_NAME).append(" TEXT, ");
        sql.append(FIELD_LOCK).append(" INTEGER ");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
