/*
 * Stores and reads single SharedPreferences values in a named private file. Both methods pick the
 * typed call from the simple class name of a sample object: the value being saved, or the default
 * being read. Only String, Integer, Boolean, Float and Long are handled.
 */
package com.mobvista.pp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存sharedPreferences
 */
public class SharedPreferencesUtil {

    /**
     * 保存数据
     *
     * @param name         路径
     * @param context      上下文
     * @param key          键
     * @param value        要保存的值
     */
    public static void setParam(String name, Context context, String key,
                                Object value) {
        // A null value throws NullPointerException here. Any other type, such as Double, matches
        // no branch, so nothing is put, but commit still runs.
        String type = value.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }


    /**
     * @param name         路径
     * @param context      上下文
     * @param key          键
     * @param objDefaultV  默认值，其类型决定读取的类型
     *
     * @return 获取保存的数据
     */
    public static Object getParam(String name, Context context, String key,
                                  Object objDefaultV) {

        // The default's type decides which getter runs, so a stored Long read with an Integer
        // default fails with ClassCastException. A null default throws here.
        String type = objDefaultV.getClass().getSimpleName();
        SharedPreferences sharedPrefrences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sharedPrefrences.getString(key, (String) objDefaultV);
        } else if ("Integer".equals(type)) {
            return sharedPrefrences.getInt(key, (Integer) objDefaultV);
        } else if ("Boolean".equals(type)) {
            return sharedPrefrences.getBoolean(key, (Boolean) objDefaultV);
        } else if ("Float".equals(type)) {
            return sharedPrefrences.getFloat(key, (Float) objDefaultV);
        } else if ("Long".equals(type)) {
            return sharedPrefrences.getLong(key, (Long) objDefaultV);
        }

        // Reached only for an unsupported default type, such as Double; the stored value is never
        // read.
        return null;
    }
}
