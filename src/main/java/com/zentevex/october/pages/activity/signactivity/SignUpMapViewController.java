/*
 * Runs a map screen for checking in or out of a card activity. Each location fix centres the map
 * on the user and notifies an optional listener. updateInfo then draws the activity's position and
 * range circle, and sets the sign button's text and enabled state from the distance, the start and
 * finish window and the sign status. Before the start time, a one-second Handler loop rewrites the
 * button text and posts a CountDownFinishEvent when time runs out. A click posts the sign request
 * with OkGo and, on success, opens SignResultActivity and finishes the hosting Activity.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.view.ViewController;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SignUpMapViewController extends ViewController {
    /**
     * Used to cancel pending requests in onDetach and as the fromTAG of the countdown event.
     */
    public static String TAG = SignUpMapViewController.class.getCanonicalName();

    private TextView act_title;
    private Button signBtn;

    private MapView mMapView;
    /**
     * Set only by myLocListener; updateInfo measures the distance to the activity from this point.
     */
    private LatLng myLoc;
    /**
     * Set by updateInfo from the first position entry of the activity detail.
     */
    private LatLng actLoc;
    private BaiduMap mBaiduMap;

    private OnLocationSuccessListener locationSuccessListener;
    /**
     * Handles each location fix: it shows the user on the map, stores the fix in myLoc, animates
     * to it and then calls locationSuccessListener.
     */
    private BDLocationListener myLocListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String address = "city:"+location.getAddress()
                    .city+" street:"+location.getAddress().street;
            Log.v(TAG, "locating:"+address);
            mBaiduMap = mMapView.getMap();
            mBaiduMap
                    .setMyLocationEnabled(true);

            // Accuracy is fixed at 200 rather than taken from the fix, so the drawn accuracy halo
            // is the same size for every fix.
            MyLocationData locData = new MyLocationData.Builder().accuracy(200)
                    .latitude(location.getLatitude()).longitude(location
                            .getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_center_point);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true,
                    mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);

            myLoc = new LatLng(location.getLatitude(), location.getLongitude());
            // NORMAL mode does not follow the user by itself, so the map is moved explicitly to
            // the fix at zoom level 16.
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(myLoc,
                    16f);
            mBaiduMap.animateMapStatus(mapUpdate);

            // Fires after every fix, not just the first one.
            if (locationSuccessListener != null)
                locationSuccessListener.onLocationSuccess();
        }

    };
    /**
     * Only logs the zoom level; it has no effect on sign logic.
     */
    private BaiduMap.OnMapStatusChangeListener statusChangeListener =
            new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    Log.v(TAG, "map zoom:" + mapStatus.zoom);
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    Log.v(TAG, "map zoom:" + mapStatus.zoom);
                }
            };

    /**
     * Inflates the layout and then looks up the views, so the fields are ready before onAttach or
     * updateInfo use them.
     */
    public SignUpMapViewController(ViewGroup parent) {
        super(parent, R.layout.controller_signup_map_view);
        init();
    }

    public void init() {
        act_title = (TextView) (getView().findViewById(R.id.title_label));
        mMapView = (MapView) (getView().findViewById(R.id.mapView));
        signBtn = (Button) getView().findViewById(R.id.signBtn);
    }

    @Override
    public void onAttach(View v) {
        super.onAttach(v);

        // Forwards the lifecycle to MapView, mirrored by onPause in onDetach; mBaiduMap is also
        // set here so updateInfo can draw before any fix arrives.
        mMapView.onResume();
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(statusChangeListener);
        if (countingDown && leftTime > 0) {
            handler.removeCallbacks(countDownRunnable);
            handler.postDelayed(countDownRunnable, 1000);
        }

    }

    @Override
    public void onDetach(View v) {
        super.onDetach(v);
        mMapView.onPause();
        handler.removeCallbacks(countDownRunnable);
        // Cancels requests tagged with TAG in the app's request queue when the view leaves the
        // screen.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    public OnLocationSuccessListener getLocationSuccessListener() {
        return locationSuccessListener;
    }

    public void setLocationSuccessListener
            (OnLocationSuccessListener locationSuccessListener) {
        this.locationSuccessListener = locationSuccessListener;
    }

    /**
     * Callback a host can set to learn that a fix has been applied, for example to call updateInfo
     * once myLoc exists.
     */
    public interface OnLocationSuccessListener{
        public void onLocationSuccess();
    }

    public void updateInfo(CardActivityDetailBean info) {
        // Only the first position entry is used; if any part is missing, nothing is drawn and the
        // button keeps its previous state, but the click listener below is still set.
        if(info!=null && info.getData()!=null && info.getData().getPosition()!=null &&
                !info.getData().getPosition().isEmpty() &&
                info.getData().getPosition().get(0)!=null){
            act_title.setText(info.getData().getTitle());

            CardActivityDetailBean.DataBean
                    .PositionBean positionBean = info
                    .getData()
                    .getPosition()
                    .get(0);
            // Range, longitude and latitude arrive as strings and are parsed here; a non-numeric
            // value throws NumberFormatException. The range is used as the circle radius in
            // metres.
            int range =
                    Integer.valueOf(positionBean.getRange());
            double lng = Double.valueOf(positionBean.getEarth_lng());
            double lat = Double.valueOf(positionBean.getEarth_lat());
            actLoc = new LatLng(lat, lng);

            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.pin_green);
            OverlayOptions option = new MarkerOptions()
                    .position(actLoc)
                    .icon(bitmap)
                    .title("活动位置");
            Stroke stroke = new Stroke(2,
                    mContext.getResources()
                            .getColor(R.color.light_green));
            OverlayOptions circle = new CircleOptions()
                    .center(actLoc)
                    .radius(range)
                    .stroke(stroke)
                    .fillColor(mContext.getResources()
                            .getColor(R.color.translucent_green));
            // Clearing first keeps repeated updateInfo calls from stacking old circles and
            // markers.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(circle);
            mBaiduMap.addOverlay(option);

            // When out of range, the early return also skips setting the click listener at the end
            // of the method.
            if (!withRange(actLoc, myLoc, range)) {
                signBtn.setText("暂未进入该活动签到范围");
                signBtn.setEnabled(false);
                return;
            } else {
                // Start and finish are in seconds; the long literal keeps the multiplication from
                // overflowing int, since 1,700,000,000 × 1000 is far above 2,147,483,647.
                Date startDate = new Date(info
                        .getData()
                        .getStart_time() * 1000L);
                Date finishDate = new Date(info
                        .getData()
                        .getFinish_time() * 1000L);
                Date currDate = new Date();

                if(currDate.before(startDate)) {
                    signBtn.setEnabled(false);
                    signBtn.setText("未到该活动签到时间");
                    // Milliseconds until start, refreshed on every call; the countingDown flag
                    // stops a second call from starting a second one-second chain.
                    leftTime = startDate.getTime() - currDate.getTime();
                    if(!countingDown){
                        countingDown = true;
                        handler.postDelayed(countDownRunnable, 1000);
                    }

                }
                else if(currDate.after(finishDate)) {
                    signBtn.setEnabled(false);
                    signBtn.setText("签到时间已过");
                }
                else {

                    signBtn.setEnabled(true);
                    // Status 1 sends a check-in and status 2 a check-out (see checkInOUt); any
                    // other value leaves the button disabled with its old text.
                    int status = info.getData().getSign_status();
                    switch (status) {
                        case 1:
                            signBtn.setText("开始签到计时");
                            break;
                        case 2:
                            signBtn.setText("签退");
                            break;
                        default:
                            signBtn.setEnabled(false);
                            break;
                    }
                }

            }
        }
        signBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Guards against clicks while the button is disabled, because the listener stays
                // attached whatever the state.
                if(!signBtn.isEnabled())
                    return;
                checkInOUt(info.getData());

            }

        });
    }

    /**
     * Sends the check-in or check-out for detailBean, using its sign_status as sign_type, and
     * shows a blocking progress dialog until the response arrives.
     */
    private void checkInOUt(final CardActivityDetailBean.DataBean detailBean) {
        HashMap<String, String> map = new HashMap<>();

        // A missing, empty or literal "null" login value sends an empty zyzid instead of failing.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", "");
        } else {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        map.put("card_activityid", detailBean.getCard_activityid());
        map.put("sign_type", detailBean.getSign_status() + "");
        // Status 1 picks the check-in loading text; every other status gets the check-out text.
        String loadingStr = detailBean.getSign_status()==1?
                "正在签到":"正在签退";
        final ProgressDialog dialog = ProgressDialog
                .show(mContext, "", loadingStr, true,
                        false);
       OkGo.post(App
                .BASE_WEB_URL.concat(App.me.getResources()
                .getString(R.string.card_activity_sign)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Gson gson = new Gson();
                        // Success is decided by the parsed bean's status flag; a null parse falls
                        // through to the failure toast.
                        final CardActivityDetailBean detailInfo = gson.fromJson(s, CardActivityDetailBean.class);
                        if (detailInfo != null && detailInfo.isStatus()) {
                            if(detailBean.getSign_status() == 1){
                                // After a check-in, the detail bean is saved under
                                // CARD_ACTIVITY_DETAIL; a check-out clears the sign preference
                                // instead.
                                GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", detailBean);
                            }
                            else if(detailBean.getSign_status() == 2){
                                clearSignPreference();
                            }
                            // Assumes mContext is an Activity; the dialog is dismissed before
                            // finishing it.
                            Activity activity = (Activity)mContext;
                            SignResultActivity.go(mContext, detailInfo, detailBean);
                            dialog.dismiss();
                            activity.finish();
                        } else {
                            dialog.dismiss();
                            String failStr = detailBean.getSign_status()==1?
                                    "签到失败":"签退失败";
                            Toast.makeText(mContext, failStr, Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // the progress dialog is not cancelable, so close it on failure too
                        dialog.dismiss();
                        String failStr = detailBean.getSign_status()==1?
                                "签到失败":"签退失败";
                        Toast.makeText(mContext, failStr, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    /**
     * Strict comparison: with a range of 200, a distance of 199.9 m is inside and exactly 200.0 m
     * is outside.
     */
    private boolean withRange(LatLng latLng1, LatLng latLng2, int range) {
        double distance = DistanceUtil.getDistance(latLng1, latLng2);
        if(distance < range)
            return true;
        return false;
    }

    /**
     * Commits an editor on the app's shared preferences synchronously; called after a successful
     * check-out.
     */
    public void clearSignPreference() {
        SharedPreferences.Editor e = App.me
                .mSharedPreferences.edit();
        e.commit();
    }

    /**
     * Countdown state shared between updateInfo and countDownRunnable. The no-argument Handler
     * binds to the looper of the thread that builds this controller.
     */
    long leftTime = 0;
    boolean countingDown = false;
    Handler handler = new Handler();
    /**
     * Each tick subtracts one second. For example, leftTime 2500 becomes 1500, the button text is
     * updated and the task is reposted; the next tick leaves 500, and the one after leaves -500
     * and ends the chain.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            leftTime = leftTime - 1000;
            if(leftTime > 0) {
                dhms = DateHelper.convetTime2DayHourMinSec(leftTime);
                if(dhms.hasTimeLeft()) {
                    signBtn.setText(dhms.getStringDes() + "后开始签到");
                    handler.postDelayed(this, 1000);
                    return;
                }
            }
            // Reached when leftTime is no longer positive or DateHelper reports no time left;
            // nothing is reposted, so the chain stops after this event.
            CountDownFinishEvent e = new CountDownFinishEvent();
            e.fromTAG = TAG;
            BusProvider.getInstance().post(e);
        }
    };
    /**
     * Latest day/hour/minute/second split of leftTime, written only by countDownRunnable.
     */
    DateHelper.DayHourMinSec dhms;
}
