/*
 * Reads and writes the records table through DesDBHelper, opening a database inside each call and
 * closing it before returning. insert writes the entity's fields except id. delete removes by id
 * only after selectID finds a match. selectAll returns rows, optionally filtered by type,
 * converting the numeric columns to strings.
 */
package com.mobvista.pp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mobvista.pp.db.vo.DesEntity;

import java.util.ArrayList;

public class DesDBManager {
    static final String TAG = "DesDBManager";
    Context context;
    DesDBHelper helper;

    public DesDBManager (Context context) {
        this.context = context;
        helper = new DesDBHelper(context);
    }

    public void insert(DesEntity des) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // id is left out so that SQLite assigns it as the primary key.
        cv.put(DesDBHelper.FIELD_MEDIA_ID, des.mediaId);
        cv.put(DesDBHelper.FIELD_NAME, des.fileName);
        cv.put(DesDBHelper.FIELD_SRC, des.srcPath);
        cv.put(DesDBHelper.FIELD_OPERATE, des.operateTime);
        cv.put(DesDBHelper.FIELD_DES, des.desPath);
        cv.put(DesDBHelper.FIELD_HEAD, des.headPath);
        cv.put(DesDBHelper.FIELD_SIZE, des.fileSize);
        cv.put(DesDBHelper.FIELD_TYPE, des.fileType);
        cv.put(DesDBHelper.FIELD_THUMB, des.thumbPath);

        // SQLiteDatabase.insert reports a failure by returning -1 rather than throwing.
        db.insert(DesDBHelper.TABLE_NAME, null, cv);

        Log.d(TAG, "插入一条数据：" + des.toString());
        db.close();
    }

    public int delete(String id) {
        // The existence check opens and closes its own database first; when nothing matches, 0 is
        // returned without touching the table again.
        if (selectID(id)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            int result = db.delete(DesDBHelper.TABLE_NAME, DesDBHelper.FIELD_ID + " = ?", new String[]{id});
            db.close();
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Package-private helper for delete; returns true when at least one row has this id.
     */
    boolean selectID(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cs = db.rawQuery("SELECT * FROM ppinfo WHERE " + DesDBHelper.FIELD_ID + " = ?", new String[]{id});
        boolean found = cs.getCount() > 0;
        cs.close();
        db.close();
        return found;
    }

    public ArrayList<DesEntity> selectAll(String type) {
        ArrayList<DesEntity> entities = null;
        String sql = "SELECT * FROM ppinfo";
        String[] where = null;

        // A null or empty type selects every row. Otherwise LIKE compares against the given text,
        // so % and _ in it act as wildcards and ASCII case is ignored.
        if (type != null && type.length() > 0) {
            sql = "SELECT * FROM ppinfo WHERE " + DesDBHelper.FIELD_TYPE + " like ?";
            where = new String[]{type};
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, where);

        // Callers get null, not an empty list, when no row matches.
        if (cs.getCount() > 0) {
            entities = new ArrayList<DesEntity>();
            while (cs.moveToNext()) {
                DesEntity entity = new DesEntity();
                int id = cs.getInt(cs.getColumnIndex(DesDBHelper.FIELD_ID));
                int mediaId = cs.getInt(cs.getColumnIndex(DesDBHelper.FIELD_MEDIA_ID));
                String fileName = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_NAME));
                String srcPath = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_SRC));
                // Numeric columns are read with getInt and turned into strings for the entity's
                // text fields.
                int operateTime = cs.getInt(cs.getColumnIndex(DesDBHelper.FIELD_OPERATE));
                String desPath = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_DES));
                String headPath = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_HEAD));
                String fileSize = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_SIZE));
                String fileType = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_TYPE));
                String thumbPath = cs.getString(cs.getColumnIndex(DesDBHelper.FIELD_THUMB));

                entity.id = String.valueOf(id);
                entity.mediaId = String.valueOf(mediaId);
                entity.fileName = fileName;
                entity.srcPath = srcPath;
                entity.operateTime = String.valueOf(operateTime);
                entity.desPath = desPath;
                entity.headPath = headPath;
                entity.fileSize = fileSize;
                entity.fileType = fileType;
                entity.thumbPath = thumbPath;

                entities.add(entity);
                Log.i(TAG, entity.toString());
            }
        }
        cs.close();
        db.close();
        return entities;
    }
}
