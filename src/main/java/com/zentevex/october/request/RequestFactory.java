/*
 * Builds Volley requests from the public fields of a params object, merged with common fields and
 * signed. getParmMap turns the fields into strings and adds the shared keys, and getPostRequest
 * copies that map and adds Signature. The result then goes into a GET query string through
 * generateQueryUrl, or into a JsonObjectPostRequest. Every build reads App.me, its shared
 * preferences and its selected city, so App must be ready before any request is made.
 */
package com.zentevex.october.request;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zentevex.october.APIValidateUtil;
import com.zentevex.october.App;
import com.zentevex.october.util.JsonObjectPostRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class RequestFactory {

	private static RequestFactory me;

	private RequestFactory() {
	}

	/**
	 * Creates the instance on the first call; the second null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static RequestFactory instance() {
		if (me == null) {
			synchronized (RequestFactory.class) {
				if (me == null) {
					me = new RequestFactory();
				}
			}
		}
		return me;
	}

	/**
	 * Puts the signed params into the URL and issues a GET. listener is passed as both the success
	 * and the error callback, so it must implement both.
	 */
	public JsonArrayRequest getListRequest(String url, Object params, ListResonseListener listener) {
		String mUrl = generateQueryUrl(url, params);
		return new JsonArrayRequest(Request.Method.GET, mUrl, null, listener, listener);
	}

	/**
	 * Same GET as the next overload, but success and error go to separate callbacks.
	 */
	@Deprecated
	public JsonObjectRequest getObjectRequest(String url, Object params, ObjectSuccessListener listener, Response.ErrorListener error) {
		String mUrl = generateQueryUrl(url, params);
		return new JsonObjectRequest(Request.Method.GET, mUrl, null, listener, error);
	}

	public JsonObjectRequest getObjectRequest(String url, Object params, ObjectResonseListener listener) {
		String mUrl = generateQueryUrl(url, params);
		return new JsonObjectRequest(Request.Method.GET, mUrl, null, listener, listener);
	}

	/**
	 * Sends url as given: no common fields, signature or query string are added.
	 */
	public JsonObjectRequest getObjectRequest(String url, ObjectResonseListener listener) {
		return new JsonObjectRequest(Request.Method.GET, url, null, listener, listener);
	}

	/**
	 * The signed fields go to JsonObjectPostRequest as a map instead of into the URL; the map is
	 * logged before it is signed.
	 */
	public JsonObjectPostRequest getPostRequest(String url, Object params, ObjectResonseListener listener) {
		Map<String, String> mMap = getParmMap(params, false);
		Log.d("okVolley", url + "");
		Log.d("okVolley", mMap + "");
		mMap = getPostRequest(mMap);
		return new JsonObjectPostRequest(url, listener, listener, mMap);
	}

	/**
	 * 把非String外的属性都转成String，拼接成name=value&name=value&name=value&...
	 * 
	 * @param obj
	 *            对象参数
	 * @return
	 *         拼接成功的字符串
	 */
	private static String generateQueryUrl(String url, Object obj) {
		// A null obj gives null maps, so url is returned unchanged, with no '?'.
		Map<String, String> mMap = getParmMap(obj, false);
		Map<String, String> signedMap = getPostRequest(mMap);
		StringBuilder padBuilder = new StringBuilder();
		padBuilder.append(url);
		if (signedMap != null) {
			padBuilder.append("?");
			padBuilder.append("&");
			for (Map.Entry<String, String> entry : signedMap.entrySet()) {
				padBuilder.append(entry.getKey());
				padBuilder.append("=");
				padBuilder.append(encodeQueryValue(entry.getValue()));
				padBuilder.append("&");
			}
			// Drops the trailing '&': url u with one pair a=1 builds u?&a=1& and returns u?&a=1.
			if (padBuilder.length() > 0 && padBuilder.charAt(padBuilder.length() - 1) == '&') {
				padBuilder.deleteCharAt(padBuilder.length() - 1);
			}
		}
		return padBuilder.toString();
	}

	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * getFields returns public fields, inherited ones included. They are put after the common
	 * keys, so a field with the same name as a common key replaces it.
	 */
	private static Map<String, String> getParmMap(Object bean, boolean needEscape) {
		Field[] fields;
		if (bean == null) return null;
		fields = bean.getClass().getFields();
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		formatter2.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateString = formatter.format(currentTime);
		String dateString2 = formatter2.format(currentTime);
		// Date and time are taken in UTC and joined as date, 'T', time, 'Z'.
		String timestamp = dateString + "T" + dateString2 + "Z";
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("AccessKeyId", "YOUR_ACCESS_KEY_ID");
		mMap.put("SignatureMethod", "HMAC-SHA1");
		mMap.put("SignatureNonce", UUID.randomUUID().toString());
		mMap.put("SignatureVersion", "1.0");
		mMap.put("app_id", "android");
		mMap.put("Timestamp", timestamp);
		mMap.put("CurrentVersion", App.currentVersion);
		mMap.put("Format", "json");
		mMap.put("sourceid", "android");
		// A missing or empty stored login value still sends app_zyzid, with an empty value.
		if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) == null || TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
			mMap.put("app_zyzid", "");
		} else {
			mMap.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}
		try {
			// The key is left out when no city with a non-empty id is selected; the id is
			// URL-encoded here whatever needEscape says.
			if (App.me.select_city != null && !TextUtils.isEmpty(App.me.select_city.id)) {
				mMap.put("app_city", URLEncoder.encode(App.me.select_city.id, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for (Field f : fields) {
			String name = null;
			String value = null;
			try {
				name = f.getName();
				if (name != null) {
					// int, long and boolean are read directly. Other types, such as double, are
					// boxed by get and turned into text with toString, and null becomes an empty
					// string.
					if (f.getType().equals(int.class)) {
						value = Integer.toString(f.getInt(bean));
					} else if (f.getType().equals(long.class)) {
						value = Long.toString(f.getLong(bean));
					} else if (f.getType().equals(boolean.class)) {
						value = Boolean.toString(f.getBoolean(bean));
					} else {
						if (f.get(bean) == null) {
							value = "";
						} else {
							value = f.get(bean).toString();
						}
					}
				}
			} catch (IllegalAccessException e) {
				// If the field cannot be read, value stays null and the check below skips it.
				e.printStackTrace();
				Toast.makeText(App.me, "generateQueryUrl, " + "IllegalAccessException " + "", Toast.LENGTH_SHORT).show();
			}
			// Empty text is never put: a null String field is left out, while an int 0 is sent as
			// 0.
			if (name != null && !TextUtils.isEmpty(value)) {
				// Both callers in this class pass false.
				if (needEscape) {
					try {
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException uee) {
						Toast.makeText(App.me, "UnsupportedEncodingException", Toast.LENGTH_SHORT).show();
					}
				}
				mMap.put(name, value);
			}
		}
		return mMap;
	}

	/**
	 * Returns a new map of the entries as strings plus Signature. Signature is computed over all
	 * the entries before it is added, so it is not itself signed. An exception from
	 * computeSignature is swallowed and the map comes back without Signature; null in gives null
	 * out.
	 */
	public static Map<String, String> getPostRequest(Map<String, String> mMap) {
		if (mMap == null) return null;
		Map<String, String> mMaps = new HashMap<String, String>();
		if (mMap == null) {
			return null;
		}
		for (Map.Entry entry : mMap.entrySet()) {
			mMaps.put(entry.getKey().toString(), entry.getValue().toString());
		}
		String signature;
		APIValidateUtil apiValidateUtil = new APIValidateUtil();
		try {
			signature = apiValidateUtil.computeSignature(mMaps, "YOUR_ACCESS_KEY_SECRET");
			mMaps.put("Signature", signature);
		} catch (Exception e) {
		}
		return mMaps;
	}
}
