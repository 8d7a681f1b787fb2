/*
 * Reads and writes single values in the app's preferences (App.me.mSharedPreferences); a missing string reads as "".
 */
package com.zentevex.october.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentevex.october.App;

public class SharedPreferencesUtils {

    public static String getShareData(String key) {
        return App.me.mSharedPreferences.getString(key, "");
    }

    public static void putShareData(String key, String value) {
        App.me.mSharedPreferences.edit().putString(key, value).commit();
    }

    public static int getIntShareData(String key, int defValue) {
        return App.me.mSharedPreferences.getInt(key, defValue);
    }

    public static void putIntShareData(String key, int value) {
        App.me.mSharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Stores the value under its own type: Integer, Long, Boolean and Float as such, anything else
     * as its text (null removes the key).
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.commit();
    }
}
