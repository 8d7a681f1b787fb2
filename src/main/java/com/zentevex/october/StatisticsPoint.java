/*
 * Sends one statistics event to a remote endpoint, tagged with the event type, the stored user id
 * and the stored province, city and county. Each value comes from App.me's shared preferences and
 * becomes an empty string when it is missing, empty or the literal text "null".
 * ZyhHttp.getPostRequest turns the map into request parameters, and OkGo posts them; the response
 * and any error are ignored, so callers get no result.
 */
package com.zentevex.october;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class StatisticsPoint {

    /**
     * A static method named like its class, so it is called as
     * StatisticsPoint.StatisticsPoint(type). It throws NullPointerException if App.me or its
     * preferences are null.
     */
    public static void StatisticsPoint(String type) {
        HashMap<String, String> mHashMap = new HashMap<>();
        // Stored text "null" is treated as missing, so such a value is sent as an empty string.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            mHashMap.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            mHashMap.put("userid", "");
        }
        mHashMap.put("type", type);

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_PROVINCENAME", null)) && !App.me.mSharedPreferences.getString("Location_PROVINCENAME", null).equals("null")) {
            mHashMap.put("province", App.me.mSharedPreferences.getString("Location_PROVINCENAME", null));
        } else {
            mHashMap.put("province", "");
        }

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_CITYNAME", null)) && !App.me.mSharedPreferences.getString("Location_CITYNAME", null).equals("null")) {
            mHashMap.put("city", App.me.mSharedPreferences.getString("Location_CITYNAME", null));
        } else {
            mHashMap.put("city", "");
        }

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_COUNTYNAME", null)) && !App.me.mSharedPreferences.getString("Location_COUNTYNAME", null).equals("null")) {
            mHashMap.put("county", App.me.mSharedPreferences.getString("Location_COUNTYNAME", null));
        } else {
            mHashMap.put("county", "");
        }
        // OkGo's execute runs asynchronously, so this method returns before the request completes.
        OkGo.post("http://stats.example/api/appcomm/RPOINT.do")
                .params(ZyhHttp.getPostRequest(mHashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }
}
