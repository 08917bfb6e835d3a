/*
 * Reads and writes NoteEntity rows in the noteinfo table through NoteDBHelper. Every method opens
 * the writable database and closes it before returning, so no connection is held between calls.
 * update and delete first call findByID, which opens and closes its own connection, and then open
 * a second one for the write. The status flag of NoteEntity is neither stored nor read here.
 */
package com.mobvista.pp.module.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mobvista.pp.module.note.vo.NoteEntity;

import java.util.ArrayList;

public class NoteDBManager {
    static final String TAG = "NoteDBManager";

    Context context;
    NoteDBHelper helper;
    public NoteDBManager(Context context) {
        this.context = context;
        helper = new NoteDBHelper(context);
    }

    /**
     * No id goes into the values, so SQLite assigns one. The new id is not written back into the
     * entity.
     */
    public void insert(NoteEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(NoteDBHelper.FIELD_NAME, entity.name);
        values.put(NoteDBHelper.FIELD_CONTENT, entity.content);
        values.put(NoteDBHelper.FIELD_COLOR, entity.color);
        db.insert(NoteDBHelper.TABLE_NAME, null, values);
        Log.d(TAG, "插入一条数据：" + entity.toString());
        db.close();
    }

    /**
     * Works as an upsert. When findByID finds no row for entity.id, including an entity that was
     * never saved, the note is inserted under a fresh id instead. Both paths return 0.
     */
    public int update(NoteEntity entity){
        if(findByID(entity.id)){
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NoteDBHelper.FIELD_NAME, entity.name);
            values.put(NoteDBHelper.FIELD_CONTENT, entity.content);
            values.put(NoteDBHelper.FIELD_COLOR, entity.color);
            db.update(NoteDBHelper.TABLE_NAME, values,
                    NoteDBHelper.FIELD_ID + " like ?",
                    new String[]{String.valueOf(entity.id)});
            Log.d(TAG, "更新一条数据：" + entity.toString());
            db.close();
        } else {
            insert(entity);
        }
        return 0;
    }

    /**
     * Returns the row count reported by SQLiteDatabase.delete, which is at most 1 because id is
     * the primary key. Returns 0 when findByID finds no such row.
     */
    public int delete(String id){
        if (findByID(id)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            int result = db.delete(NoteDBHelper.TABLE_NAME,
                    " " + NoteDBHelper.FIELD_ID + " = ?",
                    new String[]{id});
            db.close();
            return result;
        }
        return 0;
    }

    /**
     * The string id is bound as a parameter. The column's INTEGER affinity converts text such as
     * "7" before comparing, so it matches the row with id 7.
     */
    public boolean findByID(String id){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT * FROM "+ NoteDBHelper.TABLE_NAME + " WHERE " + NoteDBHelper.FIELD_ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {id});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return found;
    }

    /**
     * Returns the first matching row as a new NoteEntity, or null when no row matches. The integer
     * id is turned back into a string to fit NoteEntity.id.
     */
    public NoteEntity selectByID(String id){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT * FROM "+ NoteDBHelper.TABLE_NAME + " WHERE " + NoteDBHelper.FIELD_ID + " like ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        NoteEntity entity;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            entity = new NoteEntity();
            int tempID = cursor.getInt(cursor.getColumnIndex(NoteDBHelper.FIELD_ID));
            String tempName = cursor.getString(cursor.getColumnIndex(NoteDBHelper.FIELD_NAME));
            String tempContent = cursor.getString(cursor.getColumnIndex(NoteDBHelper.FIELD_CONTENT));
            int color = cursor.getInt(cursor.getColumnIndex(NoteDBHelper.FIELD_COLOR));

            entity.id = String.valueOf(tempID);
            entity.name = String.valueOf(tempName);
            entity.content = String.valueOf(tempContent);
            entity.color = color;
        } else {
            entity = null;
        }
        cursor.close();
        db.close();
        return entity;
    }

    /**
     * Returns null rather than an empty list when the table has no rows, and NoteFragment checks
     * for null to handle that case. Rows come back in whatever order SQLite yields, because the
     * query has no ORDER BY.
     */
    public ArrayList<NoteEntity> selectAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT * FROM "+ NoteDBHelper.TABLE_NAME;
        ArrayList<NoteEntity> datas = null;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0){
            datas = new ArrayList<>();
            while (cursor.moveToNext()) {
                NoteEntity entity = new NoteEntity();
                int tempID = cursor.getInt(cursor.getColumnIndex(NoteDBHelper.FIELD_ID));
                String tempName = cursor.getString(cursor.getColumnIndex(NoteDBHelper.FIELD_NAME));
                String tempContent = cursor.getString(cursor.getColumnIndex(NoteDBHelper.FIELD_CONTENT));
                int color = cursor.getInt(cursor.getColumnIndex(NoteDBHelper.FIELD_COLOR));

                entity.id = String.valueOf(tempID);
                entity.name = String.valueOf(tempName);
                entity.content = String.valueOf(tempContent);
                entity.color = color;

                datas.add(entity);
                Log.i(TAG, entity.toString());
            }
        }
        cursor.close();
        db.close();
        return datas;
    }
}
