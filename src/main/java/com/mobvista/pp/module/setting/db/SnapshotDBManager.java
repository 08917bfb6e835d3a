package com.mobvista.pp.module.setting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;

import java.util.ArrayList;

/**
 * Reads and writes snapshots in snapinfo. Every call opens the database through the helper. Ids
 * are passed as strings and bound as query arguments.
 */
public class SnapshotDBManager {
    static final String TAG = "SnapshotDBManager";

    Context context;
    SnapshotDBHelper helper;

    public SnapshotDBManager(Context context) {
        this.context = context;
        helper = new SnapshotDBHelper(context);
    }

    /**
     * entity.id is not written; SQLite assigns the id.
     */
    public void insert(SnopshotEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SnapshotDBHelper.FIELD_NAME, entity.name);
        values.put(SnapshotDBHelper.FIELD_TIME, entity.time);
        values.put(SnapshotDBHelper.FIELD_SRC, entity.src);
        db.insert(SnapshotDBHelper.TABLE_NAME, null, values);
        Log.d(TAG, "插入一条数据：" + entity.toString());
        db.close();
    }

    /**
     * Returns the number of rows removed, 0 when the id is not found.
     */
    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete(SnapshotDBHelper.TABLE_NAME,
                SnapshotDBHelper.FIELD_ID + " = ?", new String[]{id});
        db.close();
        return result;
    }

    /**
     * Returns null, not an empty list, when the table has no rows. Rows come oldest first.
     */
    public ArrayList<SnopshotEntity> selectAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT * FROM " + SnapshotDBHelper.TABLE_NAME
                + " ORDER BY " + SnapshotDBHelper.FIELD_ID;
        ArrayList<SnopshotEntity> datas = null;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            datas = new ArrayList<>();
            while (cursor.moveToNext()) {
                SnopshotEntity entity = read(cursor);
                datas.add(entity);
                Log.i(TAG, entity.toString());
            }
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * The newest snapshot (highest id), or null when there is none.
     */
    public SnopshotEntity selectLast() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT * FROM " + SnapshotDBHelper.TABLE_NAME
                + " ORDER BY " + SnapshotDBHelper.FIELD_ID + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        SnopshotEntity entity = null;
        if (cursor.moveToFirst()) {
            entity = read(cursor);
        }
        cursor.close();
        db.close();
        return entity;
    }

    SnopshotEntity read(Cursor cursor) {
        SnopshotEntity entity = new SnopshotEntity();
        entity.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(SnapshotDBHelper.FIELD_ID)));
        entity.name = cursor.getString(cursor.getColumnIndex(SnapshotDBHelper.FIELD_NAME));
        entity.time = cursor.getString(cursor.getColumnIndex(SnapshotDBHelper.FIELD_TIME));
        entity.src = cursor.getString(cursor.getColumnIndex(SnapshotDBHelper.FIELD_SRC));
        return entity;
    }
}
