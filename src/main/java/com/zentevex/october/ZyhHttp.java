/*
 * Builds signed request parameters for the app's HTTP calls. generateQueryUrl reads an object's
 * public fields through getParmMap, URL-encodes the values, adds fixed sourceid and app_id entries
 * and a Signature from APIValidateUtil, then joins everything onto the URL as a query string.
 * getPostRequest instead starts from a caller's map and lays it over fixed access-key, timestamp,
 * version, login and city entries. It signs a parallel copy of that data with a second secret.
 * Each call builds fresh maps, and the only outside state read is through App.me.
 */
package com.zentevex.october;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class ZyhHttp {
    /**
     * Instance-method alias that only forwards to the static generateQueryUrl.
     */
    @Deprecated
    public String getObjectRequest(String url, Object object) {
        return generateQueryUrl(url, object);
    }

    /**
     * Returns url unchanged when paramObj is null, because getParmMap then returns null and no '?'
     * is appended.
     */
    public static String generateQueryUrl(String url, Object paramObj) {

        Map<String, String> parmMap = getParmMap(paramObj, true);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (parmMap != null) {
            // The separator written is '?' followed by '&', so a base URL with the map {page=2}
            // becomes base?&page=2. The order of pairs follows HashMap iteration and is not fixed.
            sb.append("?");
            sb.append("&");
            Iterator<Entry<String, String>> iterator = parmMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            // Removes the '&' left after the last pair; the map always holds at least sourceid and
            // app_id, so the loop always leaves one to remove.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Only public fields are seen, including inherited ones, because getFields is used. The fixed
     * sourceid and app_id entries go in first, so a field with either name replaces them.
     */
    private static Map<String, String> getParmMap(Object object, boolean urlEncode) {
        if (null == object) {
            return null;
        }
        Field[] fields = object.getClass().getFields();
        String fieldName = null;
        String fieldValue = null;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sourceid", "android");
        paramMap.put("app_id", "android");
        for (Field field : fields) {
            try {
                fieldName = field.getName();
                if (null == fieldName) {
                    continue;
                }
                // Primitive fields are read with typed getters; any other type goes through get
                // and toString, with a null value turned into an empty string.
                if (field.getType().equals(int.class)) {
                    fieldValue = Integer.toString(field.getInt(object));
                } else if (field.getType().equals(long.class)) {
                    fieldValue = Long.toString(field.getLong(object));
                } else if (field.getType().equals(boolean.class)) {
                    fieldValue = Boolean.toString(field.getBoolean(object));
                } else {
                    if (field.get(object) == null) {
                        fieldValue = "";
                    } else {
                        fieldValue = field.get(object).toString();
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // Shows a short toast through App.me so an access failure is visible on screen.
                Toast.makeText(App.me, "generateQueryUrl, IllegalAccessException ", Toast.LENGTH_SHORT).show();
                continue;
            }
            // Empty values are skipped, so a null or empty field never appears as a key. Encoding
            // is UTF-8 form encoding, so "a b" becomes "a+b".
            if (null != fieldName && !TextUtils.isEmpty(fieldValue)) {
                if (urlEncode) {
                    try {
                        fieldValue = URLEncoder.encode(fieldValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(App.me, "UnsupportedEncodingException", Toast.LENGTH_SHORT).show();
                    }
                }
                paramMap.put(fieldName, fieldValue);
            }
        }
        // The signature is computed after every field and fixed entry is in the map, then stored
        // under Signature; any exception leaves the map unsigned instead of failing the call.
        APIValidateUtil validator = new APIValidateUtil();
        try {
            paramMap.put("Signature",
                    validator.computeSignature(paramMap, "YOUR_QUERY_SIGNING_SECRET"));
        } catch (Exception e) {

        }
        return paramMap;
    }

    /**
     * Public-field holder shaped for generateQueryUrl, which turns username and password into
     * query pairs.
     */
    public static class Params {
        public String username;
        public String password;

    }

    /**
     * Returns null for a null input. map is returned as the POST parameters and signedMap is the copy
     * that gets signed, so the Signature key itself is never part of the signed data.
     */
    public static HashMap<String, String> getPostRequest(Map<String, ?> params) {

        if (params == null)
            return null;

        Date date = new Date();
        String nonce = UUID.randomUUID().toString();
        // The timestamp is built as date, then "T", then time, then "Z", following the pattern
        // yyyy-MM-ddTHH:mm:ssZ, in UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatGMTDate = formatter.format(date);
        SimpleDateFormat formatter_time = new SimpleDateFormat("HH:mm:ss");
        formatter_time.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatGMTDate += "T" + formatter_time.format(date) + "Z";
        HashMap<String, String> map = new HashMap<String, String>();
        Map<String, String> signedMap = new HashMap<String, String>();
        try {
            // A missing, empty or literal "null" login value becomes an empty app_zyzid, and any
            // exception while reading it also falls back to empty.
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                signedMap.put("app_zyzid", "");
            } else {
                signedMap.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            }
        }catch (Exception e){
            signedMap.put("app_zyzid", "");
        }
        try {
            // Any exception while reading the selected city falls back to an empty app_city.
            if (App.me.select_city != null || !TextUtils.isEmpty(App.me.select_city.name)){
                signedMap.put("app_city", App.me.select_city.id);
            }else {
                signedMap.put("app_city","");
            }
        }catch (Exception e){
            signedMap.put("app_city","");
        }

        signedMap.put("AccessKeyId", "YOUR_ACCESS_KEY_ID");
        signedMap.put("SignatureMethod", "HMAC-SHA1");
        // A fresh random nonce is generated for each request and shared by both maps.
        signedMap.put("SignatureNonce", nonce);
        signedMap.put("SignatureVersion", "1.0");
        signedMap.put("app_id", "android");
        signedMap.put("sourceid", "android");
        signedMap.put("Timestamp", formatGMTDate);
        signedMap.put("Format", "json");
        signedMap.put("CurrentVersion", getCurrVersionName());   //软件版本

        try {
            // The same login and city lookups are repeated for the returned map, so both maps hold
            // equal values before the caller's entries are merged.
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                map.put("app_zyzid", "");
            } else {
                map.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            }
        }catch (Exception e){
            map.put("app_zyzid", "");
        }
        try {
            if (App.me.select_city != null || !TextUtils.isEmpty(App.me.select_city.name)){
                map.put("app_city", App.me.select_city.id);
            }else {
                map.put("app_city","");
            }
        }catch (Exception e){
            map.put("app_city","");
        }
        map.put("AccessKeyId", "YOUR_ACCESS_KEY_ID");
        map.put("SignatureMethod", "HMAC-SHA1");
        map.put("SignatureNonce", nonce);
        map.put("SignatureVersion", "1.0");
        map.put("app_id", "android");
        map.put("sourceid", "android");
        map.put("Timestamp", formatGMTDate);
        map.put("Format", "json");
        map.put("CurrentVersion", getCurrVersionName());   //软件版本
        if (params == null)
            return null;

        // Caller entries are copied into both maps after the defaults, so a caller key overrides
        // any fixed value with the same name. Values pass through String.valueOf, so a null value
        // becomes the text "null".
        Set entrys = params.entrySet();
        Iterator iter = entrys.iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            map.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
            signedMap.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
        }
        // Signs signedMap with the post secret; if computeSignature throws, map is returned without a
        // Signature entry.
        APIValidateUtil validator = new APIValidateUtil();
        try {
            map.put("Signature",
                    validator.computeSignature(signedMap, "YOUR_POST_SIGNING_SECRET"));
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Builds the version text from three fixed ints, so the result is always 3.3.3.
     */
    public static String getCurrVersionName() {
        int major = 3;
        int minor = 3;
        int patch = 3;
        return String.format("%1$d.%2$d.%3$d", major, minor, patch);
    }
}
