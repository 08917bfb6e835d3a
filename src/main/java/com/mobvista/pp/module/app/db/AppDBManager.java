/*
 * Reads and writes the app table created by AppDBHelper, turning AppEntity fields into rows and
 * rows back into AppEntity objects. Every method gets the database from the helper and closes it
 * before returning, and closes each cursor it opens. delete, update and selectLock first run a
 * separate existence query by id or package name, so each of those calls opens the database twice.
 * selectAll feeds both fragments: the app screen asks for locked rows, and the selector asks for
 * all rows or locked rows.
 */
package com.mobvista.pp.module.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mobvista.pp.module.app.db.vo.AppEntity;

import java.util.ArrayList;

/**
 * app lock data CRUD
 */
public class AppDBManager {

    static final String TAG = "AppDBManager";
    Context context;
    AppDBHelper helper;

    /**
     * Filter for selectAll: LOCK keeps rows with lock 1, UNLOCK keeps rows with lock 0, and ALL
     * keeps every row.
     */
    public enum LockType {
        LOCK, UNLOCK, ALL
    }

    public AppDBManager(Context context) {
        this.context = context;
        // Each manager builds its own helper; callers create managers freely, and they all share
        // the same database because the default constructor always opens the same name.
        helper = new AppDBHelper(context);
    }

    /**
     * insert
     */
    public void insert(AppEntity vo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(AppDBHelper.FIELD_PACKAGE_NAME, vo.packageName);
        cv.put(AppDBHelper.FIELD_APP_NAME, vo.appName);
        cv.put(AppDBHelper.FIELD_LOCK, vo.lock);
        // id is left out so SQLite assigns it; if packageName already exists, the UNIQUE
        // constraint rejects the row and SQLiteDatabase.insert returns -1 without throwing.
        db.insert(AppDBHelper.TABLE_NAME, null, cv);
        Log.d(TAG, "插入一条数据：" + vo.toString());
        db.close();
    }

    /**
     * delete
     */
    public int delete(int id) {
        // Checking first means an unknown id returns 0 without opening a write; otherwise the
        // count is the number of deleted rows, at most 1 because id is the primary key.
        boolean result = findByID(id);
        int count = 0;
        if (result) {
            SQLiteDatabase db = helper.getWritableDatabase();
            count = db.delete(AppDBHelper.TABLE_NAME, AppDBHelper.FIELD_ID + " = ?",
                    new String[]{String.valueOf(id)});
            db.close();
        }
        return count;
    }

    /**
     * update, or insert when the package is not stored yet
     */
    public int update(AppEntity vo) {
        int result = 0;
        // A stored package only gets its lock column changed, so its appName and id stay; an
        // unknown package is inserted with all three fields from vo.
        boolean exists = findByPackageName(vo.packageName);
        if (exists) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(AppDBHelper.FIELD_LOCK, vo.lock);
            db.update(AppDBHelper.TABLE_NAME, cv, AppDBHelper.FIELD_PACKAGE_NAME +
                    " = ?", new String[]{String.valueOf(vo.packageName)});
            Log.d(TAG, "更新一条数据：" + vo.toString());
            db.close();
        } else {
            insert(vo);
        }
        return result;
    }

    public boolean findByID(int id) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT " + "* FROM " + AppDBHelper.TABLE_NAME + " WHERE " +
                AppDBHelper.FIELD_ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        db.close();
        return result;
    }

    public boolean findByPackageName(String packageName) {
        boolean result = false;
        String sql = "SELECT " + "* FROM " + AppDBHelper.TABLE_NAME + " WHERE " +
                AppDBHelper.FIELD_PACKAGE_NAME + " = ?";
        String[] selectionArgs = new String[]{packageName};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        db.close();
        return result;
    }

    public boolean selectLock(String packageName) {
        boolean result = false;
        // The first query only decides whether the second, identical one runs; a package with no
        // row returns false.
        if (findByPackageName(packageName)) {
            String sql = "SELECT " + "* FROM " + AppDBHelper.TABLE_NAME + " WHERE " +
                    AppDBHelper.FIELD_PACKAGE_NAME + " = ?";
            String[] selectionArgs = new String[]{packageName};
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            // Returns true as soon as a matching row has lock 1; any other lock value leaves the
            // result false.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int lock = cursor.getInt(cursor
                            .getColumnIndex(AppDBHelper.FIELD_LOCK));
                    if (lock == 1) {
                        result = true;
                        break;
                    }
                }
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     * query by package name
     */
    public AppEntity selectByPackageName(String packageName) {
        AppEntity vo = null;
        String sql = "SELECT " + "* FROM " + AppDBHelper.TABLE_NAME + " WHERE " +
                AppDBHelper.FIELD_PACKAGE_NAME + " = ?";
        String[] selectionArgs = new String[]{packageName};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // Only id and packageName are copied into the result; appName and lock keep their field
        // defaults (null and 0). No matching row returns null.
        if (cursor.getCount() > 0) {
            vo = new AppEntity();
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex(AppDBHelper.FIELD_ID));
            String storedPackageName = cursor.getString(
                    cursor.getColumnIndex(AppDBHelper.FIELD_PACKAGE_NAME));
            vo.id = id;
            vo.packageName = storedPackageName;
        }
        cursor.close();
        db.close();
        return vo;
    }

    public ArrayList<AppEntity> selectAll(LockType type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // datas stays null when the table is empty, but becomes an empty list when rows exist and
        // the filter keeps none, so callers must handle both.
        ArrayList<AppEntity> datas = null;
        String sql = "SELECT * FROM " + AppDBHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            datas = new ArrayList<>();
            while (cursor.moveToNext()) {
                AppEntity vo = new AppEntity();
                int id = cursor.getInt(
                        cursor.getColumnIndex(AppDBHelper.FIELD_ID));
                String packageName = cursor.getString(
                        cursor.getColumnIndex(AppDBHelper.FIELD_PACKAGE_NAME));
                String appName = cursor.getString(
                        cursor.getColumnIndex(AppDBHelper.FIELD_APP_NAME));
                int lock = cursor.getInt(
                        cursor.getColumnIndex(AppDBHelper.FIELD_LOCK));
                vo.id = id;
                // String.valueOf turns a null string into the text "null", so packageName and
                // appName are never null in the returned entities.
                vo.packageName = String.valueOf(packageName);
                vo.appName = String.valueOf(appName);
                vo.lock = lock;
                switch (type) {
                    case LOCK:
                        if (lock == 1) {
                            datas.add(vo);
                            Log.i("PPDBManager", vo.toString());
                        }
                        break;
                    case UNLOCK:
                        if (lock == 0) {
                            datas.add(vo);
                            Log.i("PPDBManager", vo.toString());
                        }
                        break;
                    case ALL:
                        datas.add(vo);
                        Log.i("PPDBManager", vo.toString());
                        break;
                }
            }
        }
        cursor.close();
        db.close();
        return datas;
    }
}
