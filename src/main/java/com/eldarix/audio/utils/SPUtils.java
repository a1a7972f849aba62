/*
 * Saves and reads settings in one private SharedPreferences file. On save, the typed put call is
 * chosen from the runtime type of the value; on read, the typed get is chosen from the default's
 * type.
 */
package com.eldarix.audio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldarix.audio.App;

/**
 * SharedPreferences工具类：按值的类型存取
 */
public class SPUtils {

    private static final String FILE_NAME = "eldarix_audio_config";

    private static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，类型由value决定；value为null时删除该key
     */
    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved as its toString text, so it can only be read back as a
            // String, through a String default.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, giving no result.
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定
     */
    public static Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or non-number default reads the key as a String. SharedPreferences throws
        // ClassCastException when the stored type differs from the one asked for, e.g. an Integer
        // read with the default "0".
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
