/*
 * Stores objects as JSON strings in the app's shared preferences and reads them back.
 */
package com.zentevex.october.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentevex.october.App;

public class GsonTool {
	public static void putIntoPreferrence(String key, Object value) {
		Gson gson = new Gson();
		// Serialises using the value's runtime class, so value must be non-null.
		String ret = gson.toJson(value,value.getClass());
		App.me.mSharedPreferences.edit().putString(key, ret).commit();
	}

	public static <T> T getPreference(String key, Class<T> clazz) {
		Gson gson = new Gson();
		String ret = App.me.mSharedPreferences.getString(key, null);
		// A missing key or an empty stored string both give null, and Gson is not called.
		if(TextUtils.isEmpty(ret)) {
			return null;
		}
		return gson.fromJson(ret, clazz);
	}


}
