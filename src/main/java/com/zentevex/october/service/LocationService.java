/*
 * Uploads the device's position at intervals while a card activity saved in preferences is still
 * running. onStartCommand reloads the activity detail from preferences. Only when frequent refresh
 * is enabled does it apply options to the Baidu LocationClient created in onCreate and restart it.
 * Each fix reaches appLocListener, which stops locating once the activity's finish time has passed
 * and otherwise posts the coordinates to the activity's refresh URL through the app's Volley
 * queue. The detail field is shared state read by the options, the listener and the upload.
 */
package com.zentevex.october.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.UploadLocationRequest;
import com.zentevex.october.request.activity.CardActivityDetail;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.JsonObjectPostRequest;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 定位服务
 */
public class LocationService extends Service {
    /**
     * Default interval in seconds between location scans when the activity gives no refresh time;
     * it becomes 15000 ms after the multiplication by 1000.
     */
    public static final int DEFALUE_SECOND = 15;
    private LocationClient mLocationClient;
    private String Loc_City = "";
    /**
     * Activity settings loaded on each start command; null before the first one or when the
     * preference is absent, and while null the listener uploads nothing.
     */
    private CardActivityDetail.Detail detail;

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            // Any failure while constructing the client is rethrown unchecked, so onCreate never
            // finishes with a null client.
            throw new RuntimeException(e);
        }
        // Registered once here; every fix produced by later start() calls is delivered to this
        // listener.
        mLocationClient.registerLocationListener(appLocListener);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        detail = GsonTool.getPreference("CARD_ACTIVITY_DETAIL", CardActivityDetail.Detail.class);
        // Only the string "1", compared case-insensitively, enables tracking; any other value
        // leaves the client as it was.
        if (detail != null && !TextUtils.isEmpty(detail.is_often_refresh) && "1".equalsIgnoreCase(detail.is_often_refresh)) {
            initLocationConfig();
            // Stopping before starting makes a repeated start command restart the client with the
            // freshly set options.
            mLocationClient.stop();
            mLocationClient.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initLocationConfig() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        option.setCoorType("bd09ll");// 百度加密
        if (detail != null && !TextUtils.isEmpty(detail.often_refresh_time)) {
            // often_refresh_time is in seconds, e.g. "30" gives 30000 ms; a non-numeric value
            // makes parseInt throw NumberFormatException.
            option.setScanSpan(Integer.parseInt(detail.often_refresh_time) * 1000);//单位：毫秒
        } else {
            //默认15秒
            option.setScanSpan(DEFALUE_SECOND * 1000);//单位：毫秒
        }
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    private BDLocationListener appLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Keeps the last reported city, replacing it only when the new address's city differs.
            if (location != null && location.getAddress() != null
                    && (Loc_City == null || !Loc_City.equals(location.getAddress().city))) {
                Loc_City = location.getAddress().city;
            }
            if (location != null && detail != null) {
                // finish_time is in seconds; multiplying by 1000L turns it into milliseconds in
                // long arithmetic, so large timestamps do not overflow int.
                Date end_date = new Date(detail.finish_time * 1000L);
                Date now_date = new Date();
                //判断当前日期是否晚于活动结束日期
                if (now_date.after(end_date)) {
                    //活动已结束 停止定位
                    mLocationClient.stop();
                } else {
                    // Coordinates are uploaded only while the activity is running and a refresh
                    // URL is configured.
                    if (!TextUtils.isEmpty(detail.refresh_api_url)) {
                        loadData(detail.refresh_api_url, location.getLatitude(), location.getLongitude());
                    }
                }
            }
        }
    };

    /**
     * 上传位置信息
     */
    private void loadData(String url, double lat, double lon) {
        UploadLocationRequest.Params params = new UploadLocationRequest.Params();
        params.card_activityid = detail.card_activityid;
        // The value stored under KEY_LOGIN_INFO2 is sent as it is, and is null when nothing was
        // stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Coordinates are sent as the default text of a double, e.g. 22.5 becomes "22.5".
        params.lat = lat + "";
        params.lng = lon + "";

        Type type = new TypeToken<UploadLocationRequest.ResponseModel>() {
        }.getType();
        // The callbacks take no action, so upload results never change the service's state.
        JsonObjectPostRequest request = RequestFactory.instance().getPostRequest(url, params, new ObjectResonseListener<UploadLocationRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(UploadLocationRequest.ResponseModel responseModel) {

            }

            @Override
            public void onRequestFailed(VolleyError error) {

            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        // Added to the app-wide Volley queue, which sends it asynchronously.
        App.me.mRequestQueue.add(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so that no further uploads are made after the service ends.
        mLocationClient.stop();
    }
}
