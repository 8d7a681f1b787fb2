/*
 * Runs a map-based check-in and check-out screen for one card activity: it loads the activity
 * detail from the server, draws each allowed position as a marker with a radius circle, and
 * compares the device location against those circles. Each location result from the SDK client
 * reaches locationData, which calls updateStatus to enable, disable and restyle the sign-in,
 * fast-sign and sign-out buttons from sign_status, the activity status, the server time and the
 * distance. Button clicks lead to checkInOUt, huoqu (hours confirmation before signing out),
 * getFaceStatus or forcesignout, each of which posts a form through OkGo. The current detail is
 * shared through the detail and cardData fields and cached under the CARD_ACTIVITY_DETAIL
 * preference key, and IntentFlag stops status refreshes while a sign request is in flight. A
 * bottom sheet built on SignScrollView snaps between a collapsed and an expanded offset through an
 * animator and a polling handler.
 */
package com.zentevex.october.activity.sign;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.ArticleBeanWTF;
import com.zentevex.october.bean.BaseBeanWHY;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.SignHoursBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.CodeDialog;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.service.LocationService;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GpsUtil;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.permission.PermissionManager;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.UMExpandLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own reverse-geocode listener, map status listener, click listener for the sign-up,
 * pull and qiangzhi views, and scroll listener for the bottom sheet, so all those callbacks land
 * on the fields below.
 */
@SuppressLint("NewApi")
public class SignActivity extends ExActivity implements OnGetGeoCoderResultListener,
        BaiduMap.OnMapStatusChangeListener,
        View.OnClickListener,com.zentevex.october.activity.sign.SignScrollView.OnScrollListener{


    /**
     * Used as the log tag and as the tag passed to cancelAll on the app request queue in
     * onDestroy.
     */
    private static String TAG = SignActivity.class.getCanonicalName();

    /**
     * Intent extra key for the card activity id; go writes it and initData reads it back into
     * card_activityid.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    /**
     * Intent extra key for the sign-out marker; go writes it and initData copies it into SIGNOUT.
     */
    public static String BUNDLE_SIGNOUT = "BUNDLE_SIGNOUT";

    private BaiduMap mBaiduMap;
    private MapView mMapView;

    private LocationClient mLocationClient;

    /**
     * Last known longitude; updated by appLocListener and seeded from App.me in initData. A value
     * of 0 is treated as "no location yet" by setupView and locationData.
     */
    private double earth_lnt;
    /**
     * Last known latitude, paired with earth_lnt; both must be non-zero before the map is centred
     * or updateStatus is driven from locationData.
     */
    private double earth_lat;
    private String card_activityid;//活动id

    private TextView sign_activity_title;   //活动名称
    private TextView sign_activity_content; //活动简介
    private TextView sign_org_name;     //主办单位姓名
    private TextView sign_address_name;     //活动地址
    private TextView sign_admin_name;       //联系人
    private TextView sign_phone;        //电话
    private TextView sign_day;              //日期
    private TextView sign_time;             //时间
    private TextView activity_details;      //详细内容
    private ImageView sign_activity_slices; //详情展开/收起
    private LinearLayout lin_sign;          //签到
    private LinearLayout lin_facesign;      //人脸识别
    private LinearLayout lin_fastsign;      //快速签到

    private RelativeLayout rl_signout;
    private LinearLayout lin_sign_data;
    private LinearLayout lin_detailed_data;
    private LinearLayout lin_distance_tips;

    private TextView tv_distance_tips;

    private View zanwei;

    private ImageView iv_facesign,iv_signout,iv_fastsign;
    private TextView tv_facesign,tv_signout,tv_fastsign;

    private LinearLayout signout;       //签退
    /**
     * Compared with "1" in updateStatus: when the detail still says sign_status 1 and this is "1",
     * the screen reports that the activity was signed out elsewhere and finishes.
     */
    private String SIGNOUT = "";


    /**
     * Holds the breakdown of the remaining countdown time; countDownRunnable recomputes it each
     * tick and stops reposting once hasTimeLeft reports false.
     */
    private DateHelper.DayHourMinSec dhms;

    MessageQueue queue;

    /**
     * Lets updateStatus set the map zoom from the nearest position only once; after the first call
     * with positions it is false for the life of the activity.
     */
    private Boolean FlagMap = true;                     //摄像头更新控制flag
    /**
     * Cleared by checkInOUt when a sign request starts and set again when the response or error
     * arrives; while false, locationData, the countdown and updateInfo2 skip updateStatus so the
     * buttons are not re-enabled mid-request.
     */
    private Boolean IntentFlag = true;                  //接口异步控制
    /**
     * Chooses what the details button does next: when true the click expands the sheet and stores
     * false, when false it collapses and stores true; the touch settle handler also writes it.
     */
    private Boolean SlicesFlag = true;                  //控制详情滚动条标识

    private GeoCoder geoCoder;
    /**
     * POI list from the most recent reverse-geocode result; replaced on every result, so it may be
     * null when the service returns none.
     */
    private List<PoiInfo> data = new ArrayList<>();

    /**
     * Province, city and district from the last location result; appLocListener only overwrites
     * them when any of the three differs from the new address.
     */
    private String Loc_Province = "";
    private String Loc_City = "";
    private String Loc_District = "";
    private String select_city = "";

    /**
     * True until the first usable location; setupView or locationData then centres the map there,
     * creates the GeoCoder and starts the first reverse geocode, and clears the flag so this
     * happens once.
     */
    private boolean isFirst = true;
    private boolean isFirst2 = true;
    /**
     * Guards signoutClose and signoutOutTime so their dialog is shown only once even though
     * updateStatus runs on every location update; clear resets it.
     */
    private boolean isShowDialog = false;

    private PoiInfo poiInfo;
    private LatLng myLoc;
    private ImageView qiangzhi;
    private UMExpandLayout rlSpecialTips;

    private TextView tvSpecialTips;

    private TextView tvSpecialTipsContent;

    /**
     * Direction of the next tips animation; onAnimateEnd applies the open or closed look for the
     * current value and then flips it.
     */
    private boolean spOpen = true;

    private CheckBox check = null;
    /**
     * Mirrors the agreement checkbox as "1" or "0"; the sign-up click refuses to continue while it
     * is "0".
     */
    private String agree = "0";
    /**
     * False while the hours confirmation from huoqu is pending; updateStatus only re-enables the
     * buttons in the within-time sign-out branch when it is true, and listener3 or a failed huoqu
     * request set it back.
     */
    private Boolean FlagSignOut = true;
    private String FaceImage = "";
    /**
     * Text form of the detail's isface value ("0" or "1"), set in updateInfo2; the fast-sign and
     * sign-out clicks force it to "0" before calling checkInOUt, and it is sent as the isface
     * parameter.
     */
    private String isface = "";
    /**
     * Height in pixels of the collapsed bottom sheet; starts at dp2px(160) and updateStatus
     * reassigns it to dp2px(206) or dp2px(160) depending on whether the distance tip row is shown.
     */
    private int minHight = App.me.getScreen().dp2px(160);

    private SuperTextView tvSignup;

    private DialogPublicHeader publicHeader;

    /**
     * Set by updateStatus to true on the branches where the detail is in sign_status 2 and to
     * false on the sign-in branches.
     */
    private boolean isInSignOutStatus = false;

    private LinearLayout llSignUp;

    /**
     * Current activity detail: seeded from the cached preference in initData, replaced by the
     * loadData response and set to null by clear. Most click handlers and updateStatus read it
     * directly.
     */
    CardActivityDetailBean.DataBean detail;
    /**
     * Checked by permissionChecker in the sign-up click; if fine location is missing the
     * permission dialog is shown instead of the code dialog.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private PermissionChecker permissionChecker;     // 权限检测器
    private Permission1Checker permission1Checker;     // 权限检测器

    //权限
    String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Created lazily the first time it is needed and reused; its dismiss listener clears its
     * contents and shows the sign-up row again, and loadData closes it once a detail has been
     * loaded.
     */
    private CodeDialog dialog;

    private LinearLayout llTopSpace,llTopContent,llBottomContent;

    /**
     * True while the sheet is settling after a touch or animating after a button click; the
     * details button and the touch listener ignore input while it is set, and onAnimationEnd or
     * the settle handler clear it.
     */
    private Boolean RollFlag = false;
    /**
     * Scroll offset of the expanded sheet, computed by updateStatus as screen_height minus
     * dp2px(234) or dp2px(280); the touch handler and the details button snap to it.
     */
    private int scaheight = 0;

    SignScrollView myScrollView; //滚动条

    /**
     * Display height in pixels, read once in initData1 and used to size the expanded sheet and the
     * top spacer.
     */
    private int screen_height;

    /**
     * Receives every location result from mLocationClient, roughly every 10 seconds given the scan
     * span in initLocationConfig, and pushes it through locationData into updateStatus.
     */
    private BDAbstractLocationListener appLocListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Copies the address parts only when at least one of province, city or district has
            // changed compared with the stored strings.
            if (Loc_Province == null || !Loc_Province.equals(bdLocation.getAddress().province) || Loc_City == null || !Loc_City.equals(bdLocation.getAddress().city) || Loc_District == null || !Loc_District.equals(bdLocation.getAddress().district)) {
                Loc_Province = bdLocation.getAddress().province;
                Loc_City = bdLocation.getAddress().city;
                Loc_District = bdLocation.getAddress().district;
            }

            if (bdLocation != null) {
                // Coordinates are taken as-is in the bd09ll system requested in
                // initLocationConfig, which matches the map overlays drawn in updateInfo2.
                earth_lat = bdLocation.getLatitude();
                earth_lnt = bdLocation.getLongitude();
            }
            // Redraws the location dot and re-evaluates the buttons with the new coordinates.
            locationData();
            Log.w(TAG, "BDLocationListener, flushed into preference");

        }
    };

    /**
     * The detail most recently passed to updateInfo2; listener3 and mHandler sign in or out with
     * this object rather than with detail.
     */
    CardActivityDetailBean.DataBean cardData = null;

    /**
     * Milliseconds until the activity start time, set in updateStatus and reduced by 1000 on each
     * countdown tick.
     */
    long leftTime = 0;
    /**
     * Stops updateStatus from posting a second countdown while one is running; the runnable never
     * resets it, only clear does.
     */
    boolean countingDown = false;
    Handler handler = new Handler();
    /**
     * Ticks once a second. Example: leftTime 3500 becomes 2500, 1500, 500 and then -500, and that
     * last tick moves the detail's server time on to the start time and calls updateStatus instead
     * of reposting, which now sees the start time reached.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            //倒计时
            leftTime = leftTime - 1000;
            if (leftTime > 0) {
                dhms = DateHelper.convetTime2DayHourMinSec(leftTime);
                // When the remaining time still has a displayable part the runnable reposts itself
                // for another second; otherwise it falls through to a single status refresh.
                if (dhms.hasTimeLeft()) {
                    handler.postDelayed(this, 1000);
                } else {
                    try {
                        if (detail != null) {
                            detail.setSystem_service_time(detail.getStart_time());
                            // Skips the refresh while a sign request is in flight, so the
                            // countdown simply ends without updating the buttons in that case.
                            if (IntentFlag) {
                                updateStatus(detail);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    if (detail != null) {
                        detail.setSystem_service_time(detail.getStart_time());
                        if (IntentFlag) {
                            updateStatus(detail);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Listener for the hours confirmation shown by huoqu. Both buttons set FlagSignOut back and
     * re-enable the three sign buttons; only confirm goes on to sign out with cardData, and both
     * isface branches make the same call.
     */
    com.zentevex.october.listener.DialogListener listener3 = new com.zentevex.october.listener.DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            FlagSignOut = true;
            lin_facesign.setEnabled(true);
            lin_fastsign.setEnabled(true);
            signout.setEnabled(true);
            if (isface.equals("1")) {
                checkInOUt(cardData);
            } else {
                checkInOUt(cardData);
            }
            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            FlagSignOut = true;
            lin_facesign.setEnabled(true);
            lin_fastsign.setEnabled(true);
            signout.setEnabled(true);
            dialog.cancel();
        }
    };


    /**
     * Assigns the static mHandler; any message sent to it makes this instance call checkInOUt with
     * cardData. onCreate calls it, so the handler always refers to the most recently created
     * instance.
     */
    public void getHandler(){

        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkInOUt(cardData);
            }
        };
    }

    /**
     * Static so other screens can reach the current instance's handler; it is null until
     * getHandler has run.
     */
    public static Handler mHandler;

    /**
     * setupView runs only when GPS is on and fine location is granted; otherwise a confirm dialog
     * offers to open the GPS settings and the negative button does nothing.
     */
    private void initGPSStatus() {
        boolean isAllGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (GpsUtil.isOPen(this) && isAllGranted) {
            setupView();
        } else {

            UiCommon.showDeleteConfirmDialog(this, "", "是否开启GPS服务？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GpsUtil.openSetting(SignActivity.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Any result with request code 0 rebuilds the view and location client with setupView,
     * whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            setupView();
        }
    }


    /**
     * On API 23 and above, runs setupView when fine location is already granted, otherwise
     * requests it with request code 1, which onRequestPermissionsResult handles; below API 23 it
     * does nothing.
     */
    private void initGPSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                setupView();
            } else {
                PermissionManager.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1, getString(R.string.check_info_position));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only when PermissionManager reports the grant; on
        // success the app-level locator starts, GPS is re-checked and the code dialog is shown.
        if (requestCode == 1 && PermissionManager.checkGrantResults(this, permissions, grantResults, requestCode, getString(R.string.check_info_position))) {
            App.me.initLocationManager();
            App.me.startLocating(true);
            initGPSStatus();

            // Same lazy creation as in the sign-up click, so whichever path runs first creates the
            // dialog and the other reuses it.
            if (dialog == null) {
                dialog = new CodeDialog(this,publicHeader);

                dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        dialog.clear();
                        llSignUp.setVisibility(View.VISIBLE);

                    }
                });

            }

            dialog.show();


            // setupView runs again here after initGPSStatus may already have run it, so the view
            // bindings and location client are set up anew.
            setupView();


        } else {
            Toast.makeText(SignActivity.this, "需要获得定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: initData loads the intent extras, cached detail and coordinates before
     * setupView so the map can centre on them, and setupView binds lin_sign_data before setupView1
     * attaches a pre-draw listener to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);

        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_position));

        permission1Checker= new Permission1Checker(this);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage(getString(R.string.check_info_position));

        // Creates the static mHandler early so messages can reach this instance before any detail
        // has loaded.
        getHandler();

        initData();

        setupView();

        // initData1 reads screen_height before setupView1 installs the touch listener that sizes
        // the sheet from it.
        initData1();
        setupView1();

        initSepcialTips();
        // 承诺声明
        TextView text = (TextView) findViewById(R.id.text_promise);
        // Html.fromHtml turns the markup into styled text; the non-breaking spaces indent each
        // paragraph and the strong tags bold the lead words.
        text.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong>我承诺</strong>，诚信参与志愿服务活动，签到签退所记录的志愿服务时长，为本人真实参与志愿服务活动所积累的时长。" +
                "<br/>" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong>我同意</strong>，公开我的志愿服务时长和记录等信息，以配合广大志愿者和We志愿对诚信志愿的监督与核查。"));

        check = (CheckBox) findViewById(R.id.check);
        tvSignup = (SuperTextView) findViewById(R.id.tvSignup);
        findViewById(R.id.help_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showHelpGuide(SignActivity.this, "sign");
            }
        });

        // The checkbox starts with the not-agreed drawable; setCompoundDrawables ignores a
        // drawable with no bounds, so the 15 dp square is set first.
        Drawable d = getResources().getDrawable(R.drawable.no_agree);
        d.setBounds(0,0,App.me.getScreen().dp2px(15),App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
        check.setCompoundDrawables(d, null, null, null);

        // Keeps agree, the checkbox drawable and the sign-up button colour in step with the
        // checked state; the button turns teal when agreed and grey otherwise.
        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (check.isChecked()) {
                    agree = "1";
                    Drawable dtApply = getResources().getDrawable(R.drawable.agree);
                    dtApply.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
                    check.setCompoundDrawables(dtApply, null, null, null);
                    tvSignup.setSolid(Color.parseColor("#2CBCD0"));
                } else {
                    agree = "0";
                    Drawable dtApply = getResources().getDrawable(R.drawable.no_agree);
                    dtApply.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
                    check.setCompoundDrawables(dtApply, null, null, null);
                    tvSignup.setSolid(Color.parseColor("#D8D8D8"));
                }
            }
        });

        // 加载活动详情
        if (!TextUtils.isEmpty(activityCode) || !TextUtils.isEmpty(card_activityid)) {
            // activityCode is still null at this point, so the request goes out only when the
            // intent supplied an activity id.
            loadData(activityCode, card_activityid);
        }
    }

    /**
     * 初始化intent传入的数据
     **/
    private void initData() {
        // Either extra may be missing, in which case getStringExtra returns null.
        card_activityid = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        SIGNOUT = getIntent().getStringExtra(BUNDLE_SIGNOUT);
        // Restores the detail that checkInOUt cached after a successful sign-in, so reopening the
        // screen resumes in the sign-out state.
        detail = GsonTool.getPreference("CARD_ACTIVITY_DETAIL",CardActivityDetailBean.DataBean.class);
        // The app-level coordinates are used only when both are non-zero; otherwise the fields
        // keep their defaults of 0 and the map waits for the first location result.
        if (App.me.earth_lnt != 0 && App.me.earth_lat != 0) {
            earth_lnt = App.me.earth_lnt;
            earth_lat = App.me.earth_lat;
        }
    }

    /**
     * Binds the views, creates and starts the location client, sets up the map at zoom 19 and
     * wires the details, phone, sign-up and qiangzhi clicks. It can run more than once, each time
     * repeating all of this.
     */
    private void setupView() {

        customNavBar();
        // The placeholder view takes the window height minus 174 dp, leaving that much room below
        // it.
        zanwei = findViewById(R.id.zanwei);
        ((RelativeLayout.LayoutParams) zanwei.getLayoutParams()).height = App.height - App.me.getScreen().dp2px(174);

        lin_sign_data = (LinearLayout) findViewById(R.id.lin_sign_data);
        lin_detailed_data = (LinearLayout) findViewById(R.id.lin_detailed_data);

        lin_distance_tips = (LinearLayout) findViewById(R.id.lin_distance_tips);
        tv_distance_tips = (TextView) findViewById(R.id.tv_distance_tips);

        lin_sign = (LinearLayout) findViewById(R.id.lin_sign);
        rl_signout = (RelativeLayout) findViewById(R.id.rl_signout);

        //底部
        lin_facesign = (LinearLayout) findViewById(R.id.lin_facesign);
        lin_facesign.setVisibility(View.GONE);
        iv_facesign = (ImageView)findViewById(R.id.iv_facesign);
        tv_facesign = (TextView)findViewById(R.id.tv_facesign);
        lin_fastsign = (LinearLayout) findViewById(R.id.lin_fastsign);
        iv_fastsign = (ImageView)findViewById(R.id.iv_fastsign);
        tv_fastsign = (TextView)findViewById(R.id.tv_fastsign);

        signout = (LinearLayout) findViewById(R.id.signout);
        iv_signout = (ImageView)findViewById(R.id.iv_signout);
        tv_signout = (TextView)findViewById(R.id.tv_signout);


        activity_details = (TextView) findViewById(R.id.activity_details);

        sign_activity_slices = (ImageView) findViewById(R.id.sign_activity_slices);
        // Expanding grows the sheet to screen_height minus 74 dp, shows the top spacer and
        // animates to scaheight; collapsing animates to 0, and onAnimationEnd then shrinks the
        // sheet back to minHight.
        sign_activity_slices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while a previous snap is still running, since scrollToPosition
                // clears RollFlag only when its animation ends.
                if (!RollFlag) {  //控制滚动条，防止上一次滚动条执行当前的未执行完的滚动条
                    if (SlicesFlag) {
                        // changeHeight records the target so the touch handler later compares drag
                        // distances against the expanded offset.
                        changeHeight = scaheight;

                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_height-App.me.getScreen().dp2px(74));
                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        myScrollView.setLayoutParams(rlParams);
                        llTopSpace.setVisibility(View.VISIBLE);
                        sign_activity_title.setText("活动详情");
                        sign_activity_content.setVisibility(View.VISIBLE);

                        scrollToPosition(0, changeHeight);
                        sign_activity_slices.setImageResource(R.mipmap.off_details);
                        SlicesFlag = false;
                        RollFlag = true;
                        // The address may wrap onto several lines while expanded and goes back to
                        // one line when collapsed.
                        sign_address_name.setSingleLine(false);
                    } else {
                        changeHeight = 0;
                        // Collapsing restores the activity title, so detail must be loaded by the
                        // time this branch runs.
                        sign_activity_title.setText(detail.getTitle());
                        sign_activity_content.setVisibility(View.GONE);

                        scrollToPosition(0, changeHeight);
                        sign_activity_slices.setImageResource(R.mipmap.on_details);
                        SlicesFlag = true;
                        RollFlag = true;
                        sign_address_name.setSingleLine(true);
                    }
                }
            }
        });

        // These lookups run after the click listener above is attached but before any click can
        // arrive, so the listener sees bound views.
        sign_activity_title = (TextView) findViewById(R.id.sign_activity_title);
        sign_activity_content = (TextView) findViewById(R.id.sign_activity_content);
        sign_org_name = (TextView) findViewById(R.id.sign_org_name);
        sign_address_name = (TextView) findViewById(R.id.sign_address_name);

        sign_admin_name = (TextView) findViewById(R.id.sign_admin_name);
        sign_phone = (TextView) findViewById(R.id.sign_phone);

        sign_day = (TextView) findViewById(R.id.sign_day);
        sign_time = (TextView) findViewById(R.id.sign_time);
        qiangzhi = (ImageView) findViewById(R.id.qiangzhi);

        llSignUp = (LinearLayout) findViewById(R.id.llSignUp);
        // The sign-up row starts visible; loadData and the reverse-geocode callback hide it once
        // an activity detail exists.
        llSignUp.setVisibility(View.VISIBLE);

        // 百度地图
        // A client from an earlier setupView is stopped before it is replaced.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        try {
            // Any exception from the client constructor is rethrown unchecked, which ends activity
            // creation.
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The listener and options are set before start so the very first result already carries
        // address details.
        mLocationClient.registerLocationListener(appLocListener);
        initLocationConfig();
        mLocationClient.start();

        // 地图显示
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        // Starts at zoom 19; MapLevel later changes the zoom once, based on the distance to the
        // nearest activity position.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);
        // The location dot and initial centring happen only when cached coordinates exist;
        // otherwise locationData does this on the first location result.
        if (earth_lat != 0 && earth_lnt != 0) {
            // 显示当前地图
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(earth_lat)
                    .longitude(earth_lnt)
                    .build();
            MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
            // The dot uses an inflated layout as its icon instead of the default marker.
            BitmapDescriptor marker = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.marker_me, null));
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, marker));
            myLoc = new LatLng(earth_lat, earth_lnt);
            // 记录当前位置
            if (isFirst) {
                // The first centring also creates the GeoCoder and asks for POIs around the
                // position; the result arrives in onGetReverseGeoCodeResult.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(earth_lat, earth_lnt)));
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(new LatLng(earth_lat, earth_lnt));
                /* *获取某一地点周边的POI* */
                geoCoder.reverseGeoCode(option);
                // The listener is attached after the request is issued; the result is delivered
                // asynchronously, so it is still received.
                geoCoder.setOnGetGeoCodeResultListener(this);

                isFirst = false;
            }
        }
        // Each time the user finishes moving the map, onMapStatusChangeFinish reverse-geocodes the
        // new centre.
        mBaiduMap.setOnMapStatusChangeListener(this);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        // 电话
        sign_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the dialer with the contact number only when a detail with a non-empty
                // number is loaded; nothing happens otherwise.
                if (detail != null && !TextUtils.isEmpty(detail.getContact_tel())) {
                    Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getContact_tel()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // The sign-up button and qiangzhi share this activity's onClick switch.
        findViewById(R.id.tvSignup).setOnClickListener(this);
        qiangzhi.setOnClickListener(this);

    }

    /**
     * The tips layout is first shown at three lines with its content visible so its full height
     * can be measured, then collapsed to one line after layout; UMExpandLayout animates between
     * the two heights.
     */
    private void initSepcialTips() {

        rlSpecialTips = (UMExpandLayout) findViewById(R.id.special_tips);
        tvSpecialTips = (TextView) findViewById(R.id.text_special);
        tvSpecialTipsContent = (TextView) findViewById(R.id.text_special_content);
        findViewById(R.id.pull_btn).setOnClickListener(this);

        tvSpecialTips.setMaxLines(3);
        findViewById(R.id.sp_content).setVisibility(View.VISIBLE);

        // post defers the read until after layout, when getMeasuredHeight returns the expanded
        // height that becomes the maximum.
        rlSpecialTips.post(new Runnable() {
            @Override
            public void run() {
                rlSpecialTips.setViewMaxHeight(rlSpecialTips.getMeasuredHeight());
                tvSpecialTips.setMaxLines(1);
                findViewById(R.id.sp_content).setVisibility(View.GONE);
                rlSpecialTips.setViewDimensions();
            }
        });
        // After each expand or collapse animation the line count, content visibility and arrow
        // icon follow spOpen, and spOpen flips for the next toggle.
        rlSpecialTips.setOnAnimateEndListener(new UMExpandLayout.OnAnimateEndListener() {
            @Override
            public void onAnimateEnd() {
                tvSpecialTips.setMaxLines(spOpen ? 3 : 1);
                findViewById(R.id.sp_content).setVisibility(spOpen ? View.VISIBLE : View.GONE);
                ((ImageView) findViewById(R.id.iv_pull)).setImageResource(spOpen ? R.mipmap.pull_down_btn : R.mipmap.pull_up_btn);
                spOpen = !spOpen;
            }
        });
    }

    /**
     * Fetches the special tips article for the selected city and shows it in the expandable
     * layout; an errCode of "0000" counts as success.
     */
    private void getSepcialTipsText() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cid","88");
        params.put("city",App.me.select_city.id);
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.sign_abord));

        OkGo.post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (json != null) {
                    Gson gson = new Gson();
                    ArticleBeanWTF articleBean = gson.fromJson(json, ArticleBeanWTF.class);
                    boolean status = articleBean.getErrCode().equals("0000");
                    if (status) {
                        rlSpecialTips.setVisibility(View.VISIBLE);
                        tvSpecialTips.setText(articleBean.getData().getTitle());
                        tvSpecialTipsContent.setText(articleBean.getData().getContent());
                        rlSpecialTips.toggleExpand();
                    } else {

                        // A failed status hides the tips with INVISIBLE, so they keep their space
                        // in the layout.
                        rlSpecialTips.setVisibility(View.INVISIBLE);

                    }

                } else {
                    Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Dismisses any loading dialog; this request does not open one itself.
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    /**
     * With a 10 000 ms scan span the client reports a new location about every 10 seconds, each
     * one running appLocListener, locationData and updateStatus.
     */
    private void initLocationConfig() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(10 * 1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个service，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即设置为true
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        mLocationClient.setLocOption(option);
    }

    /**
     * Asks for POIs around the new map centre; if no location has arrived yet geoCoder is still
     * null and the empty catch swallows the failure.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng latLng = mapStatus.target;
        try {
            /* *获取某一地点周边的POI* */
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the first POI, if any, and hides the sign-up row whenever a detail is loaded,
     * otherwise shows it.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        // The list may be null or empty, which is why the size is checked before reading the first
        // entry.
        data = reverseGeoCodeResult.getPoiList();

        if (data != null&&data.size()>0) {
            poiInfo = data.get(0);

        }

        if (detail==null) {//进入签到
            llSignUp.setVisibility(View.VISIBLE);
        }else {//退出签到
            llSignUp.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }



    /**
     * Moves the location dot to the stored coordinates, centres the map on the first usable
     * location and re-evaluates the buttons. Nothing happens while either coordinate is still 0.
     */
    private void locationData() {

        if (earth_lat != 0 && earth_lnt != 0) {

            // The accuracy of 80 sets the radius of the accuracy ring drawn around the dot, in
            // metres.
            MyLocationData locData = new MyLocationData.Builder().accuracy(80)
                    .latitude(earth_lat)
                    .longitude(earth_lnt)
                    .build();
            mBaiduMap.setMyLocationData(locData);
            // myLoc is the position updateStatus measures every activity position against.
            myLoc = new LatLng(earth_lat, earth_lnt);

            // 记录当前位置
            if (isFirst) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(earth_lat, earth_lnt)));
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(new LatLng(earth_lat, earth_lnt));
                /* *获取某一地点周边的POI* */
                geoCoder.reverseGeoCode(option);
                geoCoder.setOnGetGeoCodeResultListener(this);
                isFirst = false;
            }
            try {
                // The status is only refreshed when a detail exists and no sign request is
                // pending; an NPE from a half-loaded detail is caught and logged.
                if (detail != null&&IntentFlag) {

                    updateStatus(detail);

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets the header title to the sign-in text and wires the right icon to recentre on the device
     * and the return controls to finish the screen.
     */
    public void customNavBar() {

        publicHeader=(DialogPublicHeader)findViewById(R.id.public_header);
        publicHeader.reset();

        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("签到");

        publicHeader.getRightItemImageView().setImageResource(R.mipmap.location_icon);

        //定位到当前位置
        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentring only works once an activity id is known; it jumps to the stored
                // coordinates without animation.
                if (!TextUtils.isEmpty(activityCode) || !TextUtils.isEmpty(card_activityid)) {
                    LatLng current = new LatLng(earth_lat, earth_lnt);
                    MapStatus ms = new MapStatus.Builder().target(current).build();
                    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.setMapStatus(msu);

                }
            }
        });

        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registers the same finish listener on the return button again, replacing the one set
        // just above.
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Set by loadData from its argument; stays null until loadData runs.
     */
    private String activityCode;

    /**
     * Posts the ids, login id, city and device id to the activity detail endpoint, then adopts the
     * returned detail and redraws the info and map. The coordinates are always sent as "0.0" here,
     * unlike checkInOUt.
     */
    public void loadData(String activity_code, String card_activityid) {
        activityCode = activity_code;
        HashMap<String, String> params = new HashMap<>();
        // The stored login id is sent only when it is non-empty and not the literal text "null";
        // otherwise an empty zyzid goes out.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_activityid", card_activityid);
        params.put("app_id", "android");
        // The literal text "null" for the activity code is treated the same as a missing code.
        if (!"null".equals(activity_code) && activity_code != null) {
            params.put("activity_code", "" + activity_code);
        } else {
            params.put("activity_code", "");
        }

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("app_zyzid", "");
        }
        params.put("app_city", App.me.Loc_City.id);
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        params.put("sourceid", "android");

        params.put("earth_lat", "0.0");
        params.put("earth_lng", "0.0");
        // Both branches disable the three buttons until the response arrives; when detail is still
        // null the NPE is caught and the buttons stay as they are.
        try {
            if (detail.getSign_status() == 1) {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
            } else {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail));
        OkGo.post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (json != null) {
                    Gson gson = new Gson();
                    CardActivityDetailBean activityBean = gson.fromJson(json, CardActivityDetailBean.class);
                    if (activityBean != null && activityBean.isStatus()) {
                        try {
                            detail.getSign_status();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When status is false the server message is shown in a tip dialog and nothing
                    // else changes.
                    if (activityBean.isStatus()) {

                        if (activityBean.getData() != null) {
                            // No local detail combined with a server sign_status of 2 means this
                            // account is signed in from another device; a dialog says so and the
                            // detail is not adopted.
                            if (detail==null && activityBean.getData().getSign_status()==2) {//本地无签到记录，但账号已在其他设备签到
                                UiCommon.INSTANCE.showDialog(SignActivity.this, "你的账号已经在另一台手机上签到活动，请在相同的手机上签退该活动。", "我知道了", new DialogListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancl(Dialog dialog) {

                                    }
                                });
                                return;

                            }
                            // An is_signup of 0 leaves the current screen untouched and only shows
                            // the not-started-or-ended toast.
                            if (activityBean.getData().getIs_signup() == 0) {
                                DialogToast.showFailureToastShort("活动已结束或暂未开始");

                            } else {

                                // The code dialog is closed before the detail is adopted, so its
                                // dismiss listener shows the sign-up row, which the next line
                                // hides again.
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.close();
                                    }
                                }

                                detail = activityBean.getData();
                                llSignUp.setVisibility(View.GONE);
                                updateInfo(detail);
                                // updateInfo fills the texts; updateInfo2 draws the positions,
                                // refreshes the buttons and installs the sign click listeners.
                                updateInfo2(detail);

                            }

                        }
                    } else {
                        UiCommon.INSTANCE.showTipDialog(SignActivity.this, activityBean.getMessage(), 2);

                    }

                } else {
                    Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    /**
     * Ends the sign session on the server without normal completion; qiangzhi's confirm passes
     * type "1", and the activity-closed and time-passed dialogs pass "2". The current coordinates
     * are sent with it.
     */
    public void forcesignout(String card_activityid, String signout) {


        HashMap<String, String> params = new HashMap<>();
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("card_activityid", card_activityid);
        params.put("type", signout);
        params.put("earth_lat", earth_lat + "");
        params.put("earth_lng", earth_lnt + "");
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        // A loading dialog stays up until onSuccess or onError dismisses it.
        DialogToast.showLoadingDialog(this);
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_force_signout));
        OkGo.post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (json != null) {
                    BaseBeanWHY baseBean = gson.fromJson(json, BaseBeanWHY.class);
                    if (baseBean.isStatus()) {
                        lin_distance_tips.setVisibility(View.GONE);
                        lin_sign.setVisibility(View.GONE);
                        rl_signout.setVisibility(View.GONE);
                        qiangzhi.setVisibility(View.GONE);
                        // On success the NAOZHONG preference is reset to 0 and clear drops the
                        // cached detail before the screen finishes.
                        App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0).commit();
                        clear();
                        finish();
                    }else {
                        // A failed status keeps the screen and shows the server message.
                        UiCommon.INSTANCE.showTipDialog(SignActivity.this, baseBean.getMessage(),2);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }


    /**
     * Signs in when the bean's sign_status is 1 and signs out when it is 2, posting that status as
     * sign_type with the location and device ids. On success it advances the status, updates the
     * cache and service, opens SignResultActivity and finishes; on failure it shows the message
     * and re-enables the buttons.
     */
    private void checkInOUt(final CardActivityDetailBean.DataBean bean) {
        DialogToast.showLoadingDialog(this);
        // Blocks status refreshes until the response arrives, so location updates cannot re-enable
        // the buttons during the request.
        IntentFlag = false;
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_activityid", bean.getCard_activityid());
        params.put("sign_type", bean.getSign_status() + "");
        params.put("earth_lat", earth_lat + "");
        params.put("earth_lng", earth_lnt + "");
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        // Sent as an empty string unless the user has accepted the privacy agreement.
        params.put("android_id", getAndroidIdAfterPrivacyConsent());
        if (isface.equals("1")) {
            params.put("face", "");
        } else {
            params.put("face", "");
        }
        // If building the device UUID throws, the request still goes out without
        // device_unique_info.
        try {
            params.put("android_id", getAndroidIdAfterPrivacyConsent());
            String uuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
            params.put("device_unique_info", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("isface",isface);
        // An int concatenated with "" is never empty, so this block always runs and the three
        // buttons are always disabled for the duration of the request.
        if (!"".equals(bean.getSign_status() + "")) {
            if (bean.getSign_status() == 1) {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
                if (isface.equals("1")) {

                }
            } else {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
                if (isface.equals("1")) {

                }
            }
        }


        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_sign));
        OkGo.post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (json != null) {
                    Gson gson = new Gson();
                    final CardActivityDetailBean cardactivitybean = gson.fromJson(json, CardActivityDetailBean.class);
                    if (cardactivitybean != null && cardactivitybean.isStatus()) {
                        // A successful sign-in moves the bean to status 2 and caches it, so
                        // initData restores it as "awaiting sign-out" next time.
                        if (bean.getSign_status() == 1) {//签到成功，进入待签退状态

                            bean.setSign_status(2);
                            GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL",bean);
                            // With is_often_refresh set to "1", LocationService is stopped and
                            // started again so it begins fresh for this sign-in.
                            if (!TextUtils.isEmpty(bean.getIs_often_refresh()) && "1".equalsIgnoreCase(bean.getIs_often_refresh())) {
                                Intent intent = new Intent(SignActivity.this, LocationService.class);
                                stopService(intent);
                                startService(intent);
                            }

                        } else if (bean.getSign_status() == 2) {//签退成功

                            // 取消签到提醒
                            clearSignPreference();

                            Intent intent = new Intent(SignActivity.this, LocationService.class);
                            stopService(intent);

                            bean.setSign_status(3);
                        }
                        // The result screen gets both the server response and the updated bean,
                        // and this screen finishes.
                        SignResultActivity.go(SignActivity.this,cardactivitybean,bean);

                        finish();
                    } else {
                        UiCommon.INSTANCE.showDialog(SignActivity.this, cardactivitybean.getMessage(), "我知道了", new DialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancl(Dialog dialog) {
                            }
                        });

                    }

                    // Runs after either outcome: dismisses the loading and code dialogs,
                    // re-enables the buttons and lets status refreshes resume.
                    DialogToast.dialogdismiss();

                    if (dialog != null) {
                        dialog.dismiss();

                    }

                    if (bean.getSign_status() == 1) {
                        lin_facesign.setEnabled(true);
                        lin_fastsign.setEnabled(true);
                        signout.setEnabled(true);
                    } else {
                        lin_facesign.setEnabled(true);
                        lin_fastsign.setEnabled(true);
                        signout.setEnabled(true);
                    }

                    IntentFlag = true;
                } else {
                    // A null body leaves IntentFlag false and the buttons disabled, and only shows
                    // a toast.
                    Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure dismisses the loading dialog, re-enables the buttons and status
            // refreshes, and shows a connection failure toast.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                if (bean.getSign_status() == 1) {
                    IntentFlag = true;
                    lin_facesign.setEnabled(true);
                    lin_fastsign.setEnabled(true);
                    signout.setEnabled(true);
                } else {
                    IntentFlag = true;
                    lin_facesign.setEnabled(true);
                    lin_fastsign.setEnabled(true);
                    signout.setEnabled(true);
                }
                DialogToast.showFailureToastShort("网络连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    /**
     * 更新活动信息
     *
     * @param detail
     */
    private void updateInfo(CardActivityDetailBean.DataBean detail) {
        // 活动名称
        if (!TextUtils.isEmpty(detail.getTitle())) {
            sign_activity_title.setText(detail.getTitle());
        } else {
            sign_activity_title.setText("");
        }
        if (!TextUtils.isEmpty(detail.getContent())) {
            sign_activity_content.setText(detail.getContent());
        } else {
            sign_activity_content.setText("");
        }

        // 主办单位（部门名称）
        if (!TextUtils.isEmpty(detail.getDepartment_name())) {
            sign_org_name.setText("" + detail.getDepartment_name());
        } else {
            sign_org_name.setText("");
        }

        // 活动地点
        if (!TextUtils.isEmpty(detail.getAddress())) {
            sign_address_name.setText(detail.getAddress());
        } else {
            sign_address_name.setText("");
        }

        // 联系人
        if (!TextUtils.isEmpty(detail.getContact())) {
            sign_admin_name.setText(detail.getContact());
        } else {
            sign_admin_name.setText("");
        }
        // 联系电话
        if (!TextUtils.isEmpty(detail.getContact_tel())) {
            sign_phone.setText(detail.getContact_tel());
        } else {
            sign_phone.setText("");
        }
        // 活动时间
        if (detail.getStart_time() > 0 && detail.getFinish_time() > 0) {
            // Times are in seconds and are multiplied by 1000 to give milliseconds; the getters
            // return long, so a value like 1,600,000,000 does not overflow.
            sign_time.setText(DateHelper.formatTime(detail.getStart_time() * 1000) + " ~ " + DateHelper.formatTime(detail.getFinish_time() * 1000));
        } else {
            sign_time.setText("");
        }

        // 详细内容
        if (!TextUtils.isEmpty(detail.getContent_full())) {
            // The full content is rendered as HTML so its markup shows as formatting rather than
            // tags.
            activity_details.setText(Html.fromHtml(detail.getContent_full()));
        } else {
            activity_details.setText("");
        }
        // 活动日期
        if (detail.getActivity_start_time() > 0 && detail.getActivity_finish_time() > 0) {
            // Shows the activity's date range only when both bounds are positive; otherwise the
            // field is blanked.
            sign_day.setText(DateHelper.formatDate(detail.getActivity_start_time() * 1000) + " ~ " + DateHelper.formatDate(detail.getActivity_finish_time() * 1000));
        } else {
            sign_day.setText("");
        }
    }

    /**
     * 更新地图标记与签到签退按钮
     *
     * @param data
     */

    public void updateInfo2(final CardActivityDetailBean.DataBean data) {
        // Saves the bean for listener3 and mHandler, redraws every position as a marker with a
        // radius circle, and refreshes the buttons unless a sign request is running.
        cardData = data;
        if (data != null && data.getPosition() != null) {
            // Removes all earlier overlays first so reloading a detail does not stack duplicate
            // circles.
            mBaiduMap.clear();//清除地图上的图标
            for (int i = 0; i < data.getPosition().size(); i++) {
                // range, earth_lng and earth_lat arrive as strings; Integer.valueOf and
                // Double.valueOf throw NumberFormatException when one is malformed.
                CardActivityDetailBean.DataBean.PositionBean positionBean = data.getPosition().get(i);
                //半径
                int radius = Integer.valueOf(positionBean.getRange());
                //经度
                double longitude = Double.valueOf(positionBean.getEarth_lng());
                //纬度
                double latitude = Double.valueOf(positionBean.getEarth_lat());

                LatLng center = new LatLng(latitude, longitude);

                BitmapDescriptor marker = BitmapDescriptorFactory.fromView(LayoutInflater.from(SignActivity.this).inflate(R.layout.marker_activity, null));

                OverlayOptions ooMarker = new MarkerOptions().position(center).icon(marker).title("活动位置");

                OverlayOptions ooCircle =
                        new CircleOptions().center(center).radius(radius).stroke(new Stroke(2, getResources().getColor(R.color.light_blue)))
                                .fillColor(getResources().getColor(R.color.translucent_blue));
                // The circle uses the range as its radius in metres, so it shows the area in which
                // withRange accepts the device.
                mBaiduMap.addOverlay(ooCircle);
                mBaiduMap.addOverlay(ooMarker);

            }
            if (IntentFlag) {
                updateStatus(data);
            }
        }

        // From here data is read without a null check, so the caller must pass a non-null bean.
        isface = data.getIsface()+"";
        // isface 0 hides the sign-in row and shows fast-sign with a plain sign-out label; isface 1
        // hides fast-sign and shows the icon with the face-recognition sign-out label; other
        // values leave the rows as they were.
        if (data.getIsface() == 0) {//后台返回不支持人脸识别
            lin_sign.setVisibility(View.GONE);
            lin_fastsign.setVisibility(View.VISIBLE);

            iv_signout.setVisibility(View.GONE);
            tv_signout.setText("签退");
        } else if (data.getIsface() == 1) {
            lin_fastsign.setVisibility(View.GONE);
            iv_signout.setVisibility(View.VISIBLE);
            tv_signout.setText("人脸识别签退");
        }

        // If the user is signed in and the server time is already past finish_time_end, the
        // time-passed dialog is shown instead. Otherwise status 1 disables the buttons and checks
        // the face status, and any other status asks for the hours confirmation before signing
        // out.
        lin_facesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The time check reads the bean passed in, while the branch below reads detail;
                // both are the same object after loadData.
                if (data!=null&&data.getSign_status() ==2&& isOutTime(data.getStart_time(), data.getFinish_time_end(),data.getSystem_service_time()) ==2) {
                    signoutOutTime();
                }else {
                    if (detail.getSign_status() == 1) {//去签到

                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);


                        getFaceStatus();

                    } else {//去签退
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);

                        // FlagSignOut stays false until the hours dialog is answered or huoqu
                        // fails, keeping updateStatus from re-enabling the buttons meanwhile.
                        FlagSignOut = false;
                        huoqu();
                    }

                }
            }
        });
        // Same time-passed guard as the face button; sign-in goes straight to checkInOUt with
        // isface forced to "0", sign-out goes through huoqu.
        lin_fastsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data!=null&&data.getSign_status() ==2&& isOutTime(data.getStart_time(), data.getFinish_time_end(),data.getSystem_service_time()) ==2) {
                    signoutOutTime();
                }else {
                    if (detail.getSign_status() == 1) {//去签到
                        isface = "0";
                        checkInOUt(data);
                    } else {//去签退

                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);

                        FlagSignOut = false;
                        huoqu();
                    }

                }

            }
        });

        // Same guard and sign-out path as the other buttons; for sign-in both isface branches
        // force "0" and call checkInOUt.
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (data!=null&&data.getSign_status() ==2&& isOutTime(data.getStart_time(), data.getFinish_time_end(),data.getSystem_service_time()) ==2) {
                    signoutOutTime();
                }else {
                    if (detail.getSign_status() == 1) {//去签到
                        if (isface.equals("1")) {

                            isface = "0";
                            checkInOUt(data);
                        } else {

                            isface = "0";
                            checkInOUt(data);
                        }

                    } else {//去签退

                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);

                        FlagSignOut = false;
                        huoqu();
                    }

                }
            }
        });

        // The tips request is posted to the sheet so it runs after the current layout pass.
        myScrollView.post(new Runnable() {
            @Override
            public void run() {
                getSepcialTipsText();
            }
        });
    }

    //检查人脸识别的状态后才进行下一步操作
    private void getFaceStatus() {
        // Asks the VMS service for the user's face status; every successful answer shows the same
        // scan dialog, whose confirm re-enables the face and fast-sign buttons and opens
        // FaceWebActivity.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("userid", "");
        }

        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.face_status));
        OkGo.post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (json != null) {
                    Gson gson = new Gson();
                    FaceStatusBean faceStatusBean = gson.fromJson(json, FaceStatusBean.class);
                    boolean status = faceStatusBean.getErrCode().equals("0000");
                    if (status) {
                        // Status 0, 1 and any other value lead to the same dialog and the same
                        // confirm action.
                        if (faceStatusBean.getStatus() == 1 || faceStatusBean.getStatus() == 0) {
                            UiCommon.INSTANCE.showDialogSaomiao(SignActivity.this, "", "", new DialogListener() {
                                @Override
                                public void onCancl(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    lin_facesign.setEnabled(true);
                                    lin_fastsign.setEnabled(true);
                                    Intent intent=new Intent(SignActivity.this, FaceWebActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();

                                }
                            });

                        } else {
                            UiCommon.INSTANCE.showDialogSaomiao(SignActivity.this, "", "", new DialogListener() {
                                @Override
                                public void onCancl(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    lin_facesign.setEnabled(true);
                                    lin_fastsign.setEnabled(true);
                                    Intent intent=new Intent(SignActivity.this, FaceWebActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();

                                }
                            });
                        }

                    } else {
                        // A non-"0000" errCode re-enables the face and fast-sign buttons and shows
                        // the server message; the sign-out button stays disabled.
                        lin_facesign.setEnabled(true);
                        lin_fastsign.setEnabled(true);
                        DialogToast.showFailureToastShort(faceStatusBean.getMessage());
                    }

                } else {
                    Toast.makeText(SignActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                lin_facesign.setEnabled(true);
                lin_fastsign.setEnabled(true);
                DialogToast.showFailureToastShort("网络连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    //更新距离、签到签退状态
    public void updateStatus(CardActivityDetailBean.DataBean detail) throws NullPointerException {
        // Re-evaluates the whole sign panel: first zooms once to the nearest position, then picks
        // a branch from is_signup, sign_status, the activity status, the server-time window and
        // finally the distance. Each branch sets button enablement, backgrounds, which row is
        // shown, and the sheet sizes scaheight, minHight and the top spacer height.
        lin_sign_data.setVisibility(View.VISIBLE);
        if (detail != null) {

            // Picks the position whose circle edge is nearest. Example: position A 500 m away with
            // range 200 gives 300, B 350 m away with range 100 gives 250, so B wins; a negative
            // value means the device is inside that circle.
            if (detail.getPosition() != null) {
                //更新
                double distance = 0;
                //半径
                int radius = 0;
                //经度
                double longitude;
                //纬度
                double latitude;

                LatLng current = null;
                for (int i = 0; i < detail.getPosition().size(); i++) {
                    CardActivityDetailBean.DataBean.PositionBean positionBean = detail.getPosition().get(i);
                    int range = Integer.valueOf(positionBean.getRange());
                    longitude = Double.valueOf(positionBean.getEarth_lng());
                    latitude = Double.valueOf(positionBean.getEarth_lat());
                    LatLng center = new LatLng(latitude, longitude);
                    double myDistance = DistanceUtil.getDistance(center, myLoc) - range;//半径与距离
                    if (distance == 0 || distance > myDistance) {
                        distance = myDistance;
                        current = center;
                        radius = range;
                    }
                }

                // The zoom is derived from the edge distance to the chosen position, and FlagMap
                // ensures this happens only on the first evaluation.
                if (FlagMap) {
                    double edgeDistance = DistanceUtil.getDistance(current, myLoc) - radius;//半径与距离
                    MapLevel(edgeDistance);
                    FlagMap = false;//摄像头停止更新
                }

            }

            // A detail still at sign_status 1 while the intent marked a sign-out means another
            // device already signed out, so the user is told and the screen finishes.
            if (detail.getSign_status() == 1 && SIGNOUT.equals("1")) {
                DialogToast.showFailureToastShort("当前活动已在其他设备签退");
                finish();
            }

            // 是否报名的判断
            if (detail.getIs_signup() == 0) {
                // An is_signup of 0 starts from all buttons disabled with the
                // expired-or-not-started tip; the nested branches decide what else to show.
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);

                tv_distance_tips.setText("活动已过期或暂未开始");

                // While signed in (status 2) and the activity status is 2, the server-time window
                // decides whether sign-out is open, already over or not yet available.
                if (detail.getSign_status() == 2) {//签退
                    isInSignOutStatus = true;
                    if (detail.getStatus() == 2) {//活动开启
                        if (isOutTime(detail.getStart_time(), detail.getFinish_time_end(),detail.getSystem_service_time()) ==  2) {
                            //已过签退时间
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            tv_distance_tips.setText("签退时间已过");
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            lin_sign.setVisibility(View.GONE);
                            // Example at density 3 with a 2000 px screen: dp2px(280) is 840, so
                            // scaheight becomes 1160 and minHight becomes dp2px(206), 618 px,
                            // leaving room for the tip row.
                            scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                            minHight = App.me.getScreen().dp2px(386-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                            lin_distance_tips.setVisibility(View.VISIBLE);

                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));

                            // Offers the forced sign-out dialog; isShowDialog keeps it from
                            // reappearing on later location updates.
                            signoutOutTime();

                        } else if (isOutTime(detail.getStart_time(), detail.getFinish_time_end(),detail.getSystem_service_time()) == 0) {
                            //在时间段之内
                            lin_facesign.setEnabled(true);
                            // Inside the window the sign-out buttons are enabled and the smaller
                            // sheet sizes are used because the tip row is hidden.
                            lin_fastsign.setEnabled(true);
                            signout.setEnabled(true);
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            lin_sign.setVisibility(View.GONE);
                            scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                            minHight = App.me.getScreen().dp2px(340-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                            lin_distance_tips.setVisibility(View.GONE);

                        } else {
                            //未到开始时间
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            lin_sign.setVisibility(View.GONE);
                            scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                            minHight = App.me.getScreen().dp2px(340-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                            lin_distance_tips.setVisibility(View.GONE);

                        }

                    } else if (detail.getStatus() == 3) {//关闭

                        // An activity status of 3 disables everything, shows the tip row and
                        // offers the forced sign-out dialog for the closed activity.
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        rl_signout.setVisibility(View.VISIBLE);
                        qiangzhi.setVisibility(View.VISIBLE);
                        signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                        lin_sign.setVisibility(View.GONE);
                        scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                        minHight = App.me.getScreen().dp2px(386-180);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                        lin_distance_tips.setVisibility(View.VISIBLE);

                        signoutClose();
                    }
                } else {//签到
                    // Any sign_status other than 2 with is_signup 0 shows the sign-in row with
                    // every button disabled and greyed.
                    isInSignOutStatus = false;
                    lin_sign.setVisibility(View.VISIBLE);
                    lin_facesign.setEnabled(false);
                    lin_fastsign.setEnabled(false);
                    signout.setEnabled(false);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);

                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));

                }
            } else if (detail.getSign_status() > 0 && detail.getFinish_time_end() > 0) {
                // This branch requires is_signup non-zero, a positive sign_status and a positive
                // finish_time_end; status 1 is the sign-in case.
                if (detail.getSign_status() == 1) {   //签到
                    isInSignOutStatus = false;
                    // Before the start time the buttons are disabled and a countdown is posted
                    // once; the return skips the distance checks below.
                    if (isOutTime(detail.getStart_time(), detail.getFinish_time_end(),detail.getSystem_service_time()) == 1) {
                        //未到开始时间，开始倒计时
                        if (!countingDown) {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            lin_sign.setVisibility(View.VISIBLE);
                            rl_signout.setVisibility(View.GONE);
                            qiangzhi.setVisibility(View.GONE);
                            scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                            minHight = App.me.getScreen().dp2px(386-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                            lin_distance_tips.setVisibility(View.VISIBLE);
                            lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                            tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                            lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                            Date now = new Date();
                            // Start time in seconds times 1000L minus the device clock in ms;
                            // example: a start 90 s from now gives 90000, so the countdown ticks
                            // 90 times before refreshing.
                            leftTime = detail.getStart_time() * 1000L - now.getTime();
                            countingDown = true;
                            handler.postDelayed(countDownRunnable, 1000);
                        }
                        return;
                    }
                    // After finish_time_end the sign-in row stays visible but disabled; minHight
                    // keeps its previous value on this branch.
                    if (isOutTime(detail.getStart_time(), detail.getFinish_time_end(),detail.getSystem_service_time()) == 2) {
                        //已过签退时间
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                        iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                        tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                        lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                        lin_sign.setVisibility(View.VISIBLE);
                        rl_signout.setVisibility(View.GONE);
                        qiangzhi.setVisibility(View.GONE);
                        scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                        lin_distance_tips.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Within the window the buttons are enabled and styled as active here; the
                    // distance check further down may still disable them.
                    lin_facesign.setEnabled(true);
                    lin_fastsign.setEnabled(true);
                    signout.setEnabled(true);
                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_green_sel));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_sel_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.btn_main_colors));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_sel));
                    lin_sign.setVisibility(View.VISIBLE);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);
                    scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                    minHight = App.me.getScreen().dp2px(340-180);
                    llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                    lin_distance_tips.setVisibility(View.GONE);

                } else if (detail.getSign_status() == 2) {
                    // Status 2 shows the sign-out row and qiangzhi; the activity status and the
                    // time window decide whether sign-out is allowed.
                    isInSignOutStatus = true;
                    rl_signout.setVisibility(View.VISIBLE);
                    qiangzhi.setVisibility(View.VISIBLE);
                    lin_sign.setVisibility(View.GONE);
                    if (detail.getStatus() == 2) {//活动开启
                        if (isOutTime(detail.getStart_time(), detail.getFinish_time_end(),detail.getSystem_service_time()) ==  2) {
                            //已过签退时间
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                            minHight = App.me.getScreen().dp2px(386-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                            lin_distance_tips.setVisibility(View.VISIBLE);

                            tv_distance_tips.setText("签退时间已过");
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            // The return skips the distance check so nothing re-enables the
                            // buttons after the time-passed dialog.
                            signoutOutTime();
                            return;

                        } else if (isOutTime(detail.getStart_time(), detail.getFinish_time_end(),detail.getSystem_service_time()) == 0) {
                            //在时间段之内
                            if (FlagSignOut) {
                                lin_facesign.setEnabled(true);
                                lin_fastsign.setEnabled(true);
                                signout.setEnabled(true);
                                signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                                scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                                minHight = App.me.getScreen().dp2px(340-180);
                                llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                                lin_distance_tips.setVisibility(View.GONE);

                            }
                        } else {
                            //未到开始时间
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                            minHight = App.me.getScreen().dp2px(340-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                            lin_distance_tips.setVisibility(View.GONE);

                        }

                    } else if (detail.getStatus() == 3) {
                        // A closed activity shows the closed tip and offers the forced sign-out
                        // dialog.
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        rl_signout.setVisibility(View.VISIBLE);
                        qiangzhi.setVisibility(View.VISIBLE);
                        lin_sign.setVisibility(View.GONE);
                        signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                        scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                        minHight = App.me.getScreen().dp2px(386-180);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                        lin_distance_tips.setVisibility(View.VISIBLE);

                        tv_distance_tips.setText("活动已关闭");

                        signoutClose();
                    }
                } else {
                    // Any other sign_status shows an unknown-status tip with every button disabled
                    // and stops before the distance check.
                    isInSignOutStatus = false;
                    lin_facesign.setEnabled(false);
                    lin_fastsign.setEnabled(false);
                    signout.setEnabled(false);
                    lin_sign.setVisibility(View.VISIBLE);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);

                    tv_distance_tips.setText("未知");

                    scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                    minHight = App.me.getScreen().dp2px(386-180);
                    llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                    lin_distance_tips.setVisibility(View.VISIBLE);

                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                    return;
                }
                // Same nearest-edge selection as above; current stays null only when the position
                // list is empty.
                if (detail.getPosition() != null) {
                    double distance = 0;
                    //半径
                    int radius = 0;
                    //经度
                    double longitude;
                    //纬度
                    double latitude;

                    LatLng current = null;
                    for (int i = 0; i < detail.getPosition().size(); i++) {
                        CardActivityDetailBean.DataBean.PositionBean positionBean = detail.getPosition().get(i);
                        int range = Integer.valueOf(positionBean.getRange());
                        longitude = Double.valueOf(positionBean.getEarth_lng());
                        latitude = Double.valueOf(positionBean.getEarth_lat());
                        LatLng center = new LatLng(latitude, longitude);
                        double myDistance = DistanceUtil.getDistance(center, myLoc) - range;//半径与距离
                        if (distance == 0 || distance > myDistance) {
                            distance = myDistance;
                            current = center;
                            radius = range;
                        }
                    }


                    // withRange compares the raw distance with the radius, which is the same as
                    // the edge distance being negative.
                    if (withRange(current, myLoc, radius)) {


                        // Inside the circle the sheet uses the compact sizes and hides the tip
                        // row; button enablement is left as the earlier branches set it.
                        if (detail.getSign_status() == 2) {
                            isInSignOutStatus = true;

                            scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                            minHight = App.me.getScreen().dp2px(340-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                            lin_distance_tips.setVisibility(View.GONE);

                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            lin_sign.setVisibility(View.GONE);

                        } else if (detail.getSign_status() == 1) {
                            isInSignOutStatus = false;

                            scaheight = screen_height - App.me.getScreen().dp2px(374-140);
                            minHight = App.me.getScreen().dp2px(340-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(374-140))));
                            lin_distance_tips.setVisibility(View.GONE);

                            lin_sign.setVisibility(View.VISIBLE);
                            rl_signout.setVisibility(View.GONE);
                            qiangzhi.setVisibility(View.GONE);

                            lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_green_sel));
                            iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_sel_icon));
                            tv_fastsign.setTextColor(getResources().getColor(R.color.btn_main_colors));
                            lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_sel));

                        }

                    } else {
                        // Outside every circle all buttons are disabled and the tip shows how far
                        // the device is from the nearest circle edge.
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        String distanceText = "";
                        double edgeDistance = DistanceUtil.getDistance(current, myLoc) - radius;
                        // Edge distances above 10 000 m read ">10km"; smaller ones are truncated
                        // to whole metres, so 356.7 shows as 356 followed by the metre unit.
                        if (edgeDistance > 10000) {
                            distanceText = ">10km";
                        } else {
                            double metres = DistanceUtil.getDistance(current, myLoc) - radius;
                            int wholeMetres = (int) (metres);

                            distanceText = "" + wholeMetres + "米";
                        }
                        // The distance tip wording differs for sign-out and sign-in; both use the
                        // larger sheet sizes so the tip row fits.
                        if (detail.getSign_status() == 2) {
                            isInSignOutStatus = true;
                            tv_distance_tips.setText(distanceText + "后进入签退范围");
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));

                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            lin_sign.setVisibility(View.GONE);
                            scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                            minHight = App.me.getScreen().dp2px(386-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                            lin_distance_tips.setVisibility(View.VISIBLE);

                        } else if (detail.getSign_status() == 1) {
                            isInSignOutStatus = false;
                            lin_sign.setVisibility(View.VISIBLE);
                            rl_signout.setVisibility(View.GONE);
                            qiangzhi.setVisibility(View.GONE);
                            scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                            minHight = App.me.getScreen().dp2px(386-180);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                            lin_distance_tips.setVisibility(View.VISIBLE);

                            tv_distance_tips.setText(distanceText + "后进入签到范围");

                            lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                            tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                            lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));


                        }


                    }
                } else {//无活动位置信息

                    // Without positions the distance is shown as unknown and the face and
                    // fast-sign buttons are disabled.
                    isInSignOutStatus = false;
                    lin_sign.setVisibility(View.VISIBLE);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);

                    scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                    minHight = App.me.getScreen().dp2px(386-180);
                    llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                    lin_distance_tips.setVisibility(View.VISIBLE);

                    tv_distance_tips.setText("未知");
                    lin_facesign.setEnabled(false);
                    lin_fastsign.setEnabled(false);
                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));

                }

            } else {
                // A sign_status or finish_time_end of 0 or less shows the unknown tip and disables
                // everything.
                isInSignOutStatus = false;
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
                lin_sign.setVisibility(View.VISIBLE);
                rl_signout.setVisibility(View.GONE);
                qiangzhi.setVisibility(View.GONE);

                tv_distance_tips.setText("未知");

                scaheight = screen_height - App.me.getScreen().dp2px(420-140);
                minHight = App.me.getScreen().dp2px(386-180);
                llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(420-140))));
                lin_distance_tips.setVisibility(View.VISIBLE);

                lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));

            }
        }
    }

    /**
     * Returns the system ANDROID_ID only after the app records privacy agreement; otherwise an
     * empty string goes into the request.
     */
    @SuppressLint("HardwareIds")
    private String getAndroidIdAfterPrivacyConsent() {
        if (App.me == null || ! App.me.hasPrivacyAgreed()) {
            return "";
        }
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * 根据与目标地点距离，确定地图缩放倍率
     *
     * @param difference
     */

    private void MapLevel(double difference) {

        // Maps the edge distance in metres to a zoom level, closer meaning larger; example: 450 m
        // gives 17, a negative distance (inside the circle) gives 18, and anything from 15 000 000
        // up keeps 19. Level 10 is never chosen: 60 000 to just under 150 000 gives 9.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
        if (difference < 300) {
            msu = MapStatusUpdateFactory.zoomTo(18);
        } else if (difference < 600) {
            msu = MapStatusUpdateFactory.zoomTo(17);
        } else if (difference < 1200) {
            msu = MapStatusUpdateFactory.zoomTo(16);
        } else if (difference < 3000) {
            msu = MapStatusUpdateFactory.zoomTo(15);
        } else if (difference < 6000) {
            msu = MapStatusUpdateFactory.zoomTo(14);
        } else if (difference < 15000) {
            msu = MapStatusUpdateFactory.zoomTo(13);
        } else if (difference < 30000) {
            msu = MapStatusUpdateFactory.zoomTo(12);
        } else if (difference < 60000) {
            msu = MapStatusUpdateFactory.zoomTo(11);
        } else if (difference < 150000) {
            msu = MapStatusUpdateFactory.zoomTo(9);
        } else if (difference < 300000) {
            msu = MapStatusUpdateFactory.zoomTo(8);
        } else if (difference < 600000) {
            msu = MapStatusUpdateFactory.zoomTo(7);
        } else if (difference < 1500000) {
            msu = MapStatusUpdateFactory.zoomTo(6);
        } else if (difference < 3000000) {
            msu = MapStatusUpdateFactory.zoomTo(5);
        } else if (difference < 6000000) {
            msu = MapStatusUpdateFactory.zoomTo(4);
        } else if (difference < 15000000) {
            msu = MapStatusUpdateFactory.zoomTo(3);
        }
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * 判断是否在范围内
     *
     * @param central
     * @param peripheral
     * @param radius     范围半径（米）
     * @return
     */

    private boolean withRange(LatLng central, LatLng peripheral, int radius) {
        // Strictly less than, so a device exactly on the circle edge counts as outside.
        return DistanceUtil.getDistance(central, peripheral) < (radius);
    }


    /**
     * 判断时间是否在时间段内：0在时间段内，1早于开始时间，2晚于结束时间
     *
     * @param when       开始时间（秒）
     * @param after      结束时间（秒）
     * @param systemtime 系统时间（秒）
     * @return
     */
    private int isOutTime(long when, long after,long systemtime) {

        // Compares the server time passed in, not the device clock. Example with start 1000, end
        // 2000: system 1500 gives 0, 500 gives 1, 2500 gives 2; times equal to either bound count
        // as inside.
        int result = 0;

        Date belonging = new Date(when * 1000);
        Date overBelonging = new Date(after * 1000);

        Date system = new Date(systemtime*1000);


        if (system.before(belonging)) {
            result = 1;
        } else if(system.after(overBelonging)){
            result = 2;
        }

        return result;
    }


    /**
     * Shown at most once per screen until clear; confirming it forces a sign-out of type "2" for
     * the current detail.
     */
    private void signoutClose() {
        if (!isShowDialog) {
            isShowDialog = true;
            UiCommon.INSTANCE.showDialog(this, "该活动已被活动管理员结束","我知道了", new DialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    forcesignout(detail.getCard_activityid(), "2");
                }

                @Override
                public void onCancl(Dialog dialog) {
                }
            });

        }
    }

    /**
     * Same one-time guard as signoutClose; confirming forces a type "2" sign-out with the current
     * detail's id.
     */
    private void signoutOutTime() {
        if (!isShowDialog) {
            isShowDialog = true;
            UiCommon.INSTANCE.showDialog(this, "当前活动签退时间已过\n下次请记得提早签退哦。", "我知道了",new DialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    forcesignout(detail.getCard_activityid(), "2");
                }

                @Override
                public void onCancl(Dialog dialog) {
                }
            });
        }
    }




    //签到报名，状态清空
    public void clear(){
        // Resets to the pre-sign-up state: drops the cached detail, hides the sign data, shows the
        // sign-up row, forgets both ids and clears the map overlays.
        clearSignPreference();
        lin_sign_data.setVisibility(View.GONE);
        llSignUp.setVisibility(View.VISIBLE);
        activityCode="";
        card_activityid = "";
        detail = null;
        isShowDialog = false;
        // Resetting countingDown lets a later updateStatus start a fresh countdown.
        countingDown = false;
        mBaiduMap.clear();
    }

    /**
     * commit writes the removal synchronously, so initData on the next launch no longer finds the
     * cached detail.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels tagged requests, stops this screen's location client, disables and destroys the map
     * and the GeoCoder, and stops the app-level locator if it exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
        
        // 停止定位
        mLocationClient.stop();

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();

        if (null != geoCoder) {
            geoCoder.destroy();
        }


        mMapView = null;

        if (App.me.mLocationClient != null) {
            App.me.startLocating(false);
        }
    }

    /**
     * Stops only the app-level locator; this screen's own client keeps running until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (App.me.mLocationClient != null) {
            App.me.startLocating(false);
        }
    }

    /**
     * Handles the tips toggle, the sign-up button and the qiangzhi forced sign-out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pull_btn:
                rlSpecialTips.toggleExpand();
                break;
            case R.id.tvSignup:
                // Sign-up needs the agreement box ticked and a logged-in user; otherwise it toasts
                // or starts login and returns.
                if(agree.equals("0")){
                    DialogToast.showFailureToastShort("需同意志愿者协议");
                }else {
                    if(!App.me.loginCenter2.isLoggedin()){
                        App.me.loginCenter2.logIn(this);
                        return;
                    }
                    llSignUp.setVisibility(View.GONE);

                    // Missing fine location shows the permission dialog; with permission the GPS
                    // check runs and the code dialog opens, created once and reused.
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permission1Checker.showDialog(this, "sign", permissionChecker);
                    } else {
                        initGPSStatus();
                        if (dialog == null) {
                            dialog = new CodeDialog(this,publicHeader);

                            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                    dialog.clear();
                                    llSignUp.setVisibility(View.VISIBLE);

                                }
                            });

                        }

                        dialog.show();

                    }
                }
                break;
            case R.id.qiangzhi:
                // Confirming forces a sign-out of type "1" for the current detail; there is no
                // cancel action.
                UiCommon.showDeleteConfirmDialog(this, "温馨提示", "强制签退将不会产生信用时数与公益益币哦！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forcesignout(detail.getCard_activityid(), "1");
                    }
                }, null);
                break;
        }
    }

    /**
     * Asks the VMS service for the expected hours of this activity and, on errCode "0000", shows
     * them in a confirmation dialog driven by listener3. Any other answer or a network error
     * restores FlagSignOut and the three buttons.
     */
    private void huoqu() {

        HashMap<String, String> params = new HashMap<>();
        params.put("activityid", card_activityid);
        params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.activity_getExpectedHours));
        OkGo.post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {

                if (json != null) {
                    Gson gson = new Gson();
                    SignHoursBean hoursBean = gson.fromJson(json, SignHoursBean.class);
                    if (hoursBean != null) {
                        boolean status = hoursBean.getErrCode().equals("0000");
                        if (status) {
                            UiCommon.INSTANCE.showDialogQueren(SignActivity.this, hoursBean.getHours(), listener3,"取消","确认");
                            return;
                        }
                    }
                }
                Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                FlagSignOut = true;
                lin_facesign.setEnabled(true);
                lin_fastsign.setEnabled(true);
                signout.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                FlagSignOut = true;
                lin_facesign.setEnabled(true);
                lin_fastsign.setEnabled(true);
                signout.setEnabled(true);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starts this screen with the card activity id and the sign-out marker that initData reads
     * back.
     */
    public static void go(Context context, String card_activity_id, String signout) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, card_activity_id);
        intent.putExtra(BUNDLE_SIGNOUT, signout);
        context.startActivity(intent);
    }


    private void initData1() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // heightPixels is the display height in pixels, which sizes the expanded sheet and the top
        // spacer.
        screen_height = dm.heightPixels;

    }

    /**
     * Sets up the bottom sheet: a touch listener enlarges it on press and starts the settle
     * handler on release, the sheet starts collapsed at minHight with the top spacer hidden, and a
     * pre-draw listener reveals the data layouts once measured.
     */
    private void setupView1() {


        myScrollView = (com.zentevex.october.activity.sign.SignScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);
        myScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!RollFlag) {  //控制滚动条，防止上一次滚动条执行当前的未执行完的滚动条
                    int action = event.getAction();
                    // Only gestures that began with ACTION_DOWN are processed; stray events
                    // without a preceding press are consumed without effect.
                    if (downFlag || (!downFlag && action == MotionEvent.ACTION_DOWN)) {
                        if (action == MotionEvent.ACTION_DOWN) {
                            downFlag = true;
                            // On press the sheet grows to the screen height minus 74 dp and the
                            // spacer appears so the content can be scrolled up.
                            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_height-App.me.getScreen().dp2px(74));
                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            myScrollView.setLayoutParams(rlParams);
                            llTopSpace.setVisibility(View.VISIBLE);
                        } else if (action == MotionEvent.ACTION_UP) {
                            downFlag = false;
                            RollFlag = true;
                            // On release RollFlag blocks further input and the
                            // settle handler is posted after 5 ms to watch the scroll come to
                            // rest.
                            Message message = touchHandler.obtainMessage();
                            message.what = touchEventId;
                            message.obj = v;
                            touchHandler.sendMessageDelayed(message, 5);
                        }
                    } else {
                        // 未经按下的事件直接消费
                        return true;
                    }
                }
                // Returning RollFlag consumes touches while a settle is in progress, so the user
                // cannot drag during the snap.
                return RollFlag;
            }
        });

        llTopSpace = (LinearLayout) findViewById(R.id.llTopSpace);

        // The collapsed sheet is pinned to the bottom of its parent at minHight.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHight);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        myScrollView.setLayoutParams(rlParams);
        llTopSpace.setVisibility(View.GONE);

        llTopContent = (LinearLayout) findViewById(R.id.llTopContent);
        llBottomContent = (LinearLayout) findViewById(R.id.llBottomContent);

        // Whenever the measured height of the sign data changes, both data layouts are made
        // visible; returning true lets the frame draw.
        lin_sign_data.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (layoutHeight != lin_sign_data.getMeasuredHeight()) {
                    layoutHeight = lin_sign_data.getMeasuredHeight();
                    lin_sign_data.setVisibility(View.VISIBLE);
                    lin_detailed_data.setVisibility(View.VISIBLE);

                }
                return true;
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onScroll(int scrollY) {//滚动回调

        // Once the scroll passes the expanded offset plus 50 dp, the header shows the activity
        // title, or the sign-in text when no detail has loaded or the title is empty; below that
        // it shows the sign-in text.
        if (scrollY >= scaheight+App.me.getScreen().dp2px(50)) {
            if (detail != null && !TextUtils.isEmpty(detail.getTitle())) {
                publicHeader.getTitleView().setText(detail.getTitle());
            }else {
                publicHeader.getTitleView().setText("签到");
            }
        }else{
            publicHeader.getTitleView().setText("签到");
        }


        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(200)) {
            myScrollView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Animates the sheet's scroll to the target over 500 ms and then resizes it: a target of 0
     * shrinks it to minHight and hides the spacer, anything else keeps it at full height.
     */
    public void scrollToPosition(int x, int y) {


        // ObjectAnimator drives View's setScrollX and setScrollY through the property names.
        ObjectAnimator animatorx = ObjectAnimator.ofInt(myScrollView, "scrollX", x);
        ObjectAnimator animatory = ObjectAnimator.ofInt(myScrollView, "scrollY", y);


        AnimatorSet as = new AnimatorSet();
        as.setDuration(500);
        as.playTogether(animatorx, animatory);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing RollFlag here re-enables the details button and touch handling only
                // after the animation has finished.
                RollFlag = false;
                if (y == 0) {
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHight);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    myScrollView.setLayoutParams(rlParams);

                    llTopSpace.setVisibility(View.GONE);
                } else {

                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_height-App.me.getScreen().dp2px(74));
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    myScrollView.setLayoutParams(rlParams);
                    llTopSpace.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        as.start();

    }


    /**
     * Polls the scroll position every millisecond after release until two readings match, then
     * snaps. Example with changeHeight 0, scaheight 1160 and 50 dp at 150 px: resting at 400 is
     * 400 past the target, so it snaps to 1160; resting at 100 is within 150, so it returns to 0.
     */
    Handler touchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View myView = (View) msg.obj;
            //判断view的ScrollY和上次是否相同
            if (msg.what == touchEventId) {
                //判断scrollY距离
                if (lastY == myView.getScrollY()) {
                    // At or beyond the expanded offset no animation is started, so RollFlag must
                    // be cleared here rather than in onAnimationEnd.
                    if (lastY >= scaheight) {

                        changeHeight = scaheight;
                        RollFlag = false;
                        sign_activity_slices.setImageResource(R.mipmap.off_details);
                        SlicesFlag = true;

                    } else {//此时需要判断滚动的是高度大于还是小于对应的改变高度
                        // Only a drag of more than 50 dp away from the current target changes the
                        // target; smaller drags snap back to where the sheet was.
                        if (Math.abs(lastY - changeHeight) > App.me.getScreen().dp2px(50)) {

                            if ((lastY - changeHeight) < 0) {
                                changeHeight = 0;

                                sign_activity_slices.setImageResource(R.mipmap.on_details);
                                SlicesFlag = false;

                            } else if ((lastY - changeHeight) > 0) {
                                changeHeight = scaheight;

                                sign_activity_slices.setImageResource(R.mipmap.off_details);
                                SlicesFlag = true;

                            }
                        }

                        // Runs for every resting position below scaheight, and its animation end
                        // clears RollFlag.
                        scrollToPosition(0, changeHeight);

                    }

                } else {//没有停止滚动
                    // Still moving: records the position and checks again in 1 ms.
                    Message message = touchHandler.obtainMessage();
                    message.what = touchEventId;
                    message.obj = myView;
                    touchHandler.sendMessageDelayed(message, 1);
                    lastY = myView.getScrollY();
                }
            }

        }
    };

    /**
     * Last measured height of the sign data layout, so the pre-draw listener acts only when it
     * changes.
     */
    private int layoutHeight=0;
    /**
     * Current snap target of the sheet, 0 when collapsed or scaheight when expanded.
     */
    private int changeHeight=0;
    /**
     * Scroll position seen at the previous poll, used to detect when scrolling has stopped.
     */
    private int lastY=0;
    /**
     * The what value marking settle messages, so touchHandler ignores any other message.
     */
    private int touchEventId = -9983761;
    /**
     * True between a press and its release; the touch listener uses it to drop events from
     * gestures it did not see begin.
     */
    private Boolean downFlag=false;

    private void sign() {

    }


}
