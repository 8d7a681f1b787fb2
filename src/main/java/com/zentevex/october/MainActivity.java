/*
 * Hosts the app's bottom-tab main screen: a RadioGroup picks one of four fragments held in a list
 * indexed by the static position (0 HomeViewController, 1 the shared ConversationListFragment, 2
 * GongyiShowViewController, 3 PersonalViewControler), and switchFragment hides the current one and
 * adds or shows the next inside frameLayout. Static Handlers let other classes drive the screen
 * from outside: switching tabs, updating the unread badge, re-querying face verification, or
 * showing a pushed message. Once the privacy agreement is accepted, a one-time startup batch
 * registers push, validates the login token, caches safe-domain and area data, and records a
 * statistics point. The middle sign button runs a two-request check-in flow that ends in either
 * SignActivity or SignResultActivity.
 */
package com.zentevex.october;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.analytics.MobclickAgent;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.RelativeAreaBean;
import com.zentevex.october.face.StatusBarUtil;
import com.zentevex.october.fragment.ConversationListFragment;
import com.zentevex.october.fragment.GongyiShowViewController;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RegistPushRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.Area2;
import com.zentevex.october.service.LocationService;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.NotificationUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.NoScrollViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 主页 Activity
 */
public class MainActivity extends ExFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Attached to every Volley request this activity queues, so they can be found by tag in the
     * shared App request queue.
     */
    private static final String TAG = "MainActivity";

    private CustomNavView customNav;

    /**
     * Static so other classes can post to it. getHandler creates it on the main thread, so
     * handleMessage runs there and may touch views. what 3 shows a dialog; any other what moves a
     * user on the Personal tab back to Home.
     */
    public static Handler mHandler;

    public MainActivity sharedInstance;

    /**
     * Static trigger for re-querying face verification; the message content is ignored and every
     * message calls getFaceStatus.
     */
    public static Handler faceHandler;

    /**
     * Static and reachable from other classes, but replaced by a new checker each time onCreate
     * runs.
     */
    public static Permission1Checker permission1Checker;

    /**
     * Consulted for results with request codes 0, 88, 100 and 11; its dialog explains a denied
     * permission.
     */
    private PermissionChecker permissionChecker;

    /**
     * Only its dialog is used, shown when request code 11 comes back denied.
     */
    private PermissionChecker permissionCheckerCamera;

    private String powerid = null;

    /**
     * Static unread-badge updater; senders put the count in the "messageNum" int extra.
     */
    public static Handler messageHandler;

    public static Handler huanxinHandler;

    /**
     * Static trigger that forces the conversation fragment on screen, used from outside the tab
     * bar.
     */
    public static Handler imHandler;

    public static Handler stompHandler;

    /**
     * Single instance reused by initFragment, refreshFragments and getNewFragment, so the
     * conversation tab keeps its state when the fragment list is rebuilt.
     */
    private ConversationListFragment conversationListFragment;

    /**
     * Visible only when the face status returned by getFaceStatus is neither 0 nor 1.
     */
    private ImageView face_tips;

    private SuperTextView message_num;

    private ArrayList<Fragment> fragments;

    /**
     * Must run before anything posts to faceHandler; onCreate calls it before initView. Handler()
     * with no Looper binds to the calling thread's looper, here the main thread.
     */
    public void getFaseHandler() {
        faceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //获取实名验证状态
                getFaceStatus();
            }
        };
    }

    public void getHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 3 carries a text under the "message" key, which is shown as a confirm
                // dialog.
                if (msg.what==3){
                    String url = msg.getData().getString("message");
                    UiCommon.showConfirmDialog(MainActivity.this,url);
                }else {
                    // Only acts when the Personal tab (3) is current. handlerFlag is set before
                    // checking Home: RadioGroup.check reports the Personal button it unchecks
                    // first, and that callback consumes the flag instead of asking to log in.
                    if (position == 3) {
                        handlerFlag = true;
                        position = 0;
                        rg_tab.check(R.id.rb_home);
                    }
                }
            }
        };
    }

    /**
     * Badge text is capped: a count of 150 shows "99+", 7 shows "7". A count of 0, a negative
     * count or a missing extra (getInt defaults to 0) hides the badge.
     */
    public void getMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int messageNum = msg.getData().getInt("messageNum");
                if (messageNum > 0) {
                    if (messageNum > 99) {
                        message_num.setText("99+");
                    } else {
                        message_num.setText(messageNum + "");
                    }
                    message_num.setVisibility(View.VISIBLE);
                } else {
                    message_num.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Switches straight to the conversation fragment without checking its radio button, so the
     * RadioGroup keeps showing whatever tab was checked before. It also hides the face tip and
     * dismisses any loading dialog.
     */
    public void getIM() {
        imHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                position = 1;
                face_tips.setVisibility(View.INVISIBLE);
                switchMiddleMenuNormal();
                DialogToast.dialogdismiss();
            }
        };
    }


    /**
     * Runs in place of recreation only for configuration changes the activity handles itself. It
     * refreshes App's cached window size and then rebuilds the tab fragments.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("ok", "onConfigurationChanged");
        App.me.refreshWindowWidthAndHeight();
        refreshFragments();
    }

    /**
     * Rebuilds all four tabs with new instances (the conversation fragment is shared), then puts a
     * second fresh instance from getNewFragment in the current slot and switches to it. Because
     * that instance differs from shownFragment, switchFragment hides the old fragment and adds the new
     * one. At position 1 the slot gets the already-current conversation fragment, so
     * switchFragment does nothing.
     */
    private void refreshFragments() {
        fragments.clear();
        fragments.add(new HomeViewController());
        fragments.add(conversationListFragment);
        fragments.add(new GongyiShowViewController());
        fragments.add(new PersonalViewControler());
        if (getNewFragment(position) != null) {
            fragments.set(position, getNewFragment(position));
            switchMiddleMenuNormal();
        }

    }

    /**
     * Returns null for any position outside 0 to 3; refreshFragments then skips both the
     * replacement and the switch.
     */
    private Fragment getNewFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeViewController();
                break;
            case 1:
                fragment = conversationListFragment;

                break;
            case 2:
                fragment = new GongyiShowViewController();
                break;
            case 3:
                fragment = new PersonalViewControler();
                break;
        }
        return fragment;
    }

    /**
     * Coming back from the stopped state, the conversation fragment's handler gets message 0, and
     * the privacy startup tasks are tried again, since agreement may have been given while the
     * activity was stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (ConversationListFragment.mHandler != null) {
            ConversationListFragment.mHandler.sendEmptyMessage(0);
        }
        String value = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (!TextUtils.isEmpty(value)) {
            value.equals("null");
        }
        // 执行隐私协议同意后的启动任务
        runPrivacyStartupTasks();
    }

    public void getStompHandler() {
        stompHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String value = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                if (!TextUtils.isEmpty(value)) {
                    value.equals("null");
                }
            }
        };
    }

    private ImageView image_middle_menu_image;
    private TextView tv_middle_menu_text;
    private RadioGroup rg_tab;
    private NoScrollViewPager mViewPager;
    private TabWidget mTabWidget;
    private String[] addresses = {"Home", "LoveRank", "Sign", "Joined", "Personal", "Personal", "Personal"};
    private int backgroundRes[] = {R.drawable.main_home_backgroud, R.drawable.main_loverank_background, R.drawable.bottom_sign, R.drawable.main_registered_background, R.drawable.main_personal_background,
            R.drawable.main_registered_background, R.drawable.main_personal_background, R.drawable.main_registered_background, R.drawable.main_personal_background};
    private ImageView mBtnTabs[] = new ImageView[addresses.length];
    /**
     * Static index of the current tab into fragments. The static handlers and onCheckedChanged
     * read and write it. Being static, it outlives a recreated activity in the same process, so
     * the tab that was last shown is shown again.
     */
    public static int position = 0;
    /**
     * onClick only starts the sign flow while this is true.
     */
    private boolean isLoadOver = true;
    /**
     * Push client id; initGetui fills it and stores it as "phone_cid" when it is non-empty.
     */
    String cid = "";
    /**
     * Set by mHandler when it sends the user off the Personal tab; the Personal button's callback
     * that the switch to Home makes consumes it.
     */
    private Boolean handlerFlag = false;

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the saved fragment state stops FragmentManager from restoring the old tab
        // fragments. Fresh ones are added below, so restored copies would otherwise stack under
        // them in frameLayout.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
        Log.i("main", "onCreate");
        setContentView(R.layout.activity_main);
        // Builds "id_province_city_county" with placeholder text for a missing user or missing
        // location. The login id counts only when it is non-empty and not the literal "null".
        // Location counts when the county name passes the same test, and province and city are
        // then concatenated as stored, even if they are null.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_COUNTYNAME", null)) && !App.me.mSharedPreferences.getString("Location_COUNTYNAME", null).equals("null")) {
                xinxi = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "_" + App.me.mSharedPreferences.getString("Location_PROVINCENAME", null) + "_" + App.me.mSharedPreferences.getString("Location_CITYNAME", null) + "_" + App.me.mSharedPreferences.getString("Location_COUNTYNAME", null);
            } else {
                xinxi = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "_无定位信息_无定位信息_无定位信息";
            }
        } else {
            if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_COUNTYNAME", null)) && !App.me.mSharedPreferences.getString("Location_COUNTYNAME", null).equals("null")) {
                xinxi = "无用户信息_" + App.me.mSharedPreferences.getString("Location_PROVINCENAME", null) + "_" + App.me.mSharedPreferences.getString("Location_CITYNAME", null) + "_" + App.me.mSharedPreferences.getString("Location_COUNTYNAME", null);
            } else {
                xinxi = "无用户信息_无定位信息_无定位信息_无定位信息";
            }
        }
        // NO_WRAP keeps the encoded string on one line. getBytes uses the platform default
        // charset.
        xinxi = Base64.encodeToString(xinxi.getBytes(), Base64.NO_WRAP);
        try {
            App.me.loginCenter.isLoggedin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-arms a stored alarm from the "NAOZHONG" time, or clears it when it has lapsed.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        try {
            time = App.me.mSharedPreferences.getLong("NAOZHONG", 0);
            Calendar calendar = Calendar.getInstance();
            // Example: stored 2 minutes ago gives a diff of +120000, inside (-300000, 300000), so
            // the alarm fires now. Stored 10 minutes ahead gives -600000, so the alarm is set for
            // the stored time. Stored 10 minutes ago, or never set (0), falls to the reset, and so
            // do exactly ±300000.
            if (-5 * 60 * 1000 < calendar.getTimeInMillis() - time && calendar.getTimeInMillis() - time < 5 * 60 * 1000) {
                Intent intent1 = new Intent();
                intent1.setAction("com.example.cloakandnotifaction.shuting");
                // An equal intent with the same request code 257 yields the same PendingIntent,
                // and AlarmManager.set replaces any alarm already pending for it, so repeated
                // launches do not stack alarms.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 257, intent1,
                        0);
                // 设置定时时
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (-5 * 60 * 1000 > calendar.getTimeInMillis() - time) {
                Intent intent1 = new Intent();
                intent1.setAction("com.example.cloakandnotifaction.shuting");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 257, intent1,
                        0);
                // 设置定时时
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                // A lapsed or missing alarm time is reset to 0; commit writes synchronously.
                App.me.mSharedPreferences.edit()
                        .putLong("NAOZHONG",0).commit();
            }

        } catch (Exception e) {

        }
        // Three checkers, each with its own title and explanation text, used later by
        // onRequestPermissionsResult.
        permissionCheckerCamera = new PermissionChecker(this);
        permissionCheckerCamera.setTitle(getString(R.string.check_info_title));
        permissionCheckerCamera.setMessage(getString(R.string.check_info_CAMERA));
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_phone));
        permission1Checker = new Permission1Checker(this);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage(getString(R.string.check_info_phone));
        // Must exist before initFragment puts it into the tab list.
        conversationListFragment = new ConversationListFragment();
        // The static handlers are assigned before the views and network requests start, so senders
        // find them non-null.
        getStompHandler();
        getIM();
        getMessageHandler();
        getFaseHandler();
        String value = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (!TextUtils.isEmpty(value)) {
            value.equals("null");
        }


        // The fragment list has to be built before switchMiddleMenuNormal reads it through
        // getFragment, and initView has to run before anything touches face_tips, message_num or
        // rg_tab.
        initFragment();
        initView();
        // 默认选中首页
        switchMiddleMenuNormal();
        // mHandler uses rg_tab, so it is created only after initView has bound the views.
        getHandler();
        // 检查是否已同意隐私协议,已同意则启动初始化任务
        runPrivacyStartupTasks();
        /*设置状态栏亮色模式*/
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            StatusBarUtil.setStatusBarLightMode(this);
        }
        int currentApiVersion = Build.VERSION.SDK_INT;
        // An intent launched from a push may carry "content"; when it is non-empty, it is shown in
        // a confirm dialog.
        String mContent = getIntent().getStringExtra("content");
        Log.i("cid", "-pushcontent:" + mContent);
        if (!TextUtils.isEmpty(mContent)){
            UiCommon.showConfirmDialog(MainActivity.this, mContent);
        }
    }

    /**
     * Alarm time last read from "NAOZHONG", in epoch milliseconds.
     */
    private long time = 0;
    // 标记隐私协议启动任务是否已执行
    private boolean privacyStartupTasksExecuted = false;

    // 隐私协议同意后的启动任务
    private void runPrivacyStartupTasks() {
        // Runs the batch at most once per activity instance. It is called from onCreate, onRestart
        // and onResume, so it starts the first time agreement is seen. A recreated activity has a
        // fresh flag and runs the batch again. initGetui runs before the token check and the data
        // downloads.
        if (App.me != null && App.me.hasPrivacyAgreed() 
                && !privacyStartupTasksExecuted) {
            privacyStartupTasksExecuted = true;
            initGetui();
            getTOKEN();
            String value = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            if (!TextUtils.isEmpty(value)) {
                value.equals("null");
            }
            // 初始化安全域名并保存
            initSaveDominData();
            // 统计接口
            StatisticsPoint.StatisticsPoint("api/" +App.me.getResources().getString(R.string.zyz_login));
            getAreaData();
        }
    }

    private void initGetui() {
        // Push starts only with agreement, a stored login id that is not "null", and notifications
        // enabled. The client id is stored only when non-empty, but regPush is called in either
        // case, so an empty id can be sent.
        if (App.me != null && App.me.hasPrivacyAgreed()
                && !TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null") &&
                NotificationUtil.isNotifyEnabled(this)) {
            // 初始化个推
            App.me.initGetuiPushSdk();
            if (!TextUtils.isEmpty(cid = PushManager.getInstance().getClientid(getApplicationContext()))) {
                App.me.mSharedPreferences.edit().putString("phone_cid", cid).commit();
            }
            regPush(cid);
        }
    }

    /**
     * 更新区域数据
     */
    private void getAreaData() {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        // A missing or empty cache file becomes "{}". That parses into a model with no area list,
        // so the else branch asks for version 0, meaning a full download.
        String result = FileUtils.readFileData(MainActivity.this, "area_we.json");
        if (TextUtils.isEmpty(result)) {
            result = "{}";
        }

        Area2.ResponseModel root = new Gson().fromJson(result, Area2.ResponseModel.class);
        if (root.area != null && root.area.size() > 0) {
            try {
                // Integer.valueOf throws on a null or non-numeric version. Empty nested lists
                // throw on get(0). Either way the catch requests version 0.
                int currentVersion = Integer.valueOf(root.version);
                // A blank or "null" first county name marks the cache as incomplete. Example:
                // version "12" with a proper county name sends 12; the same version with a blank
                // county name sends 0.
                if (TextUtils.isEmpty(root.area.get(0).city.get(0).county.get(0).name) || root.area.get(0).city.get(0).county.get(0).name.equals("null")) {
                    getOnLineData(0);
                } else {
                    //获取数据请求
                    getOnLineData(currentVersion);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //文件存在但是没有版本号
                getOnLineData(0);
            }
        } else {
            //文件不存在，直接版本号为默认0，去请求最新数据
            getOnLineData(0);
        }
    }


    private void getOnLineData(int version) {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        // Only the version is sent; the server is expected to answer with newer data than that
        // version.
        Area.Params params = new Area.Params();
        params.version = version;

        Request request = RequestFactory.instance().getPostRequest(Area2.getUrl(), params, new ObjectResonseListener<Area2.ResponseModel>(Area2.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(final Area2.ResponseModel response) {

                if (response != null) {
                    // On status true the whole response is re-serialized and overwrites the cache,
                    // so the next launch sends its version. A status of false or a failed request
                    // leaves the old cache in place.
                    if (response.status) {
                        String result = new Gson().toJson(response);
                        FileUtils.writeFileData(MainActivity.this, "area_we.json", result);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
            }
        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);

    }
    private void initRelateAreaData() {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        // Called on every onResume. city is "" when no city is selected or the selected city's
        // name is empty; otherwise the selected city's id is sent.
        HashMap<String, Object> params = new HashMap<>();
        if (App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name)) {
            params.put("city", "");
        } else {
            params.put("city", App.me.select_city.id);
        }

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.relative_area_data)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (s == null) {
                    return;
                }
                Gson gson = new Gson();
                RelativeAreaBean relativeAreaBean = gson.fromJson(s, RelativeAreaBean.class);
                // The three App relative_* fields are replaced only on status true with data
                // present; otherwise their previous values stay.
                if (relativeAreaBean.isStatus()) {
                    if (relativeAreaBean.getData() != null) {
                        App.me.relative_province =relativeAreaBean.getData().getRelation_province();
                        App.me.relative_city =relativeAreaBean.getData().getRelation_city();
                        App.me.relative_county =relativeAreaBean.getData().getRelation_county();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            return pm.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }



    /**
     * 获取安全域名数据并保存
     */
    private void initSaveDominData() {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }

        // zyzid is the stored login id, or "" when it is missing or the literal "null", the same
        // rule used for every request in this class.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        } else {
            params.put("zyzid", "");
        }
        params.put("typecode","safedomain");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_basic_data)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (s == null) {
                    return;
                }
                final Gson gson = new Gson();
                BasicDataBean basicDataBean = gson.fromJson(s, BasicDataBean.class);
                // The data is stored as JSON under "safeDomain" only on status true with data; a
                // failed call keeps whatever was stored before.
                if (basicDataBean.isStatus()) {
                    if (basicDataBean.getData() != null) {
                        SharedPreferencesUtils.putShareData("safeDomain",gson.toJson(basicDataBean.getData()));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }


    private void checkOutAppOpenSatus(){
        // A one-shot warning: the flag is set to "no" right after the dialog is shown, not on
        // confirm. It therefore appears once per "yes", whether or not the user confirms. It is
        // checked on every onResume.
        if (SharedPreferencesUtils.getShareData("showLoginTips").equals("yes")){
            UiCommon.showConfirmDialog(MainActivity.this, "经系统检测，您的We志愿App当前登录帐号与第三方平台志愿者登录帐号信息不符。请在We志愿App登录正确的相关帐号信息。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirm button logs out, clears the IM credentials and notifies the tab,
                    // face and personal handlers, then opens login so the right account can be
                    // entered.
                    App.me.loginCenter2.logOut();
                    App.me.mSharedPreferences.edit()
                            .putString("IMID", "").commit();
                    App.me.mSharedPreferences.edit()
                            .putString("IMPWD", "").commit();
                    if (mHandler != null) {
                        // Message 1 to mHandler sends a user on the Personal tab back to Home;
                        // faceHandler re-queries the face status.
                        mHandler.sendEmptyMessage(1);
                    }

                    if (faceHandler != null) {
                        faceHandler.sendEmptyMessage(1);
                    }
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                    App.me.loginCenter2.logIn(MainActivity.this);

                }
            });
            SharedPreferencesUtils.putShareData("showLoginTips","no");

        }

    }
    /**
     * token登录验证
     */
    private void getTOKEN() {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        // token is "" when it is absent, or when reading it throws (SharedPreferences.getString
        // throws ClassCastException if the key holds another type).
        HashMap<String, Object> params = new HashMap<>();
        try {
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""))) {
                params.put("token", "");
            } else {
                params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
            }
        }catch (Exception e){
            params.put("token", "");
        }
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.login_token_validate)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Gson gson = new Gson();
                if (s == null) {
                    return;
                }
                PublicBean publicBean = gson.fromJson(s, PublicBean.class);
                // Any errCode other than "0000" counts as an invalid session. It runs the same
                // logout and notification sequence as the login warning, but does not reopen
                // login. A network error leaves the session untouched.
                if (!publicBean.getErrCode().equals("0000")) {
                    App.me.loginCenter2.logOut();
                    App.me.mSharedPreferences.edit()
                            .putString("IMID", "").commit();
                    App.me.mSharedPreferences.edit()
                            .putString("IMPWD", "").commit();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }

                    if (faceHandler != null) {
                        faceHandler.sendEmptyMessage(1);
                    }
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }

    private static String readAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString("com.netease.nim.appKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Called from initView and from faceHandler. It sends the stored login id, or "", and maps the
     * result onto the "isFace" preference and face_tips.
     */
    private void getFaceStatus() {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("Content-Type", "application/json; charset=utf-8"));
        headers.add(new BasicHeader("X-Appid", "11"));
        headers.add(new BasicHeader("X-Deviceid", "11"));
        headers.add(new BasicHeader("X-Timestamp", Long.toString(System.currentTimeMillis())));


        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("userid", "");
        }
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.face_status)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (s == null) {
                    return;
                }
                FaceStatusBean faceStatusBean = new Gson().fromJson(s, FaceStatusBean.class);
                // Only "0000" is read as a valid answer. Status 1 and 0 are both stored and hide
                // the tip; any other value stores "" and shows it. PersonalViewControler is then
                // told to refresh. Any other errCode shows the server's message in a toast.
                if (faceStatusBean.getErrCode().equals("0000")) {
                    if (faceStatusBean.getStatus() == 1) {
                        App.me.mSharedPreferences.edit()
                                .putString("isFace", "1").commit();
                        face_tips.setVisibility(View.INVISIBLE);
                    } else if (faceStatusBean.getStatus() == 0) {
                        App.me.mSharedPreferences.edit()
                                .putString("isFace", "0").commit();
                        face_tips.setVisibility(View.INVISIBLE);
                    } else {
                        App.me.mSharedPreferences.edit()
                                .putString("isFace", "").commit();
                        face_tips.setVisibility(View.VISIBLE);
                    }
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                } else {
                    DialogToast.showFailureToastShort(faceStatusBean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure also dismisses any loading dialog before showing the
                // network-failure toast.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("网络连接失败");
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }

    /**
     * Base64 of the "user_province_city_county" string built in onCreate.
     */
    String xinxi = "";

    /**
     * Order on resume: reassert the Personal tab if it was current, show the one-shot login
     * warning, run the startup batch, refresh related-area data, and report analytics only after
     * agreement.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (position == 3) {
            rg_tab.check(R.id.rb_me);
            switchMiddleMenuNormal();
        }
        checkOutAppOpenSatus();
        runPrivacyStartupTasks();
        initRelateAreaData();
        // 用户统计
        if (App.me != null && App.me.hasPrivacyAgreed()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 用户统计
        if (App.me != null && App.me.hasPrivacyAgreed()) {
            MobclickAgent.onPause(this);
        }
    }

    AlarmManager alarmManager;
    FrameLayout frameLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("main", "onDestroy");
        // The location service is stopped before the process is killed. Killing the process
        // discards the static handlers, the static position and any pending requests, so the next
        // launch starts fresh.
        stopService(new Intent(this, LocationService.class));

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case 1:
                // Code 1 reads only the first result. If granted, a dialog offers to call the
                // service line through listener2; if denied, a toast says manual dialing still
                // works.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiCommon.INSTANCE.showDialog5(MainActivity.this, "拨打客服电话\n12300000000", listener2, "取消", "确定");
                } else {
                    Toast.makeText(MainActivity.this, "未开启电话权限，暂不能一键拨打电话。您仍可手动拨打。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                // Code 0 comes from the sign flow: when everything is granted, the sign check runs
                // right away; otherwise the explanation dialog is shown.
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    isSignActivity();
                }else {
                    permissionChecker.showDialog();
                }
                break;
            case 88:
            case 100:
                // Codes 88 and 100 share a branch. Only 88 also shows the explanation dialog on
                // denial; both then offer the call or show the toast.
                if (requestCode == 88 && !permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    permissionChecker.showDialog();
                }

                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    UiCommon.INSTANCE.showDialog5(MainActivity.this, "拨打客服电话\n12300000000", listener2, "取消", "确定");
                } else {
                    Toast.makeText(MainActivity.this, "未开启电话权限，暂不能一键拨打电话。您仍可手动拨打。", Toast.LENGTH_SHORT).show();
                }
                break;


            case 11:
                // Code 11 is camera-related; on denial, the camera checker's dialog is shown.
                if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    permissionCheckerCamera.showDialog();
                }
                break;
            default:
                break;
        }
    }

    public void isSignActivity() {
        // Both middle controls are disabled and a loading dialog shown until a response arrives,
        // so the flow cannot be started twice; both callbacks re-enable them.
        image_middle_menu_image.setEnabled(false);
        tv_middle_menu_text.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        // mobile_unique is the stored push client id, which is null if initGetui never stored one.
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_is_sign)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                image_middle_menu_image.setEnabled(true);
                tv_middle_menu_text.setEnabled(true);
                DialogToast.dialogdismiss();

                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(MainActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                CardActivitySignBean cardActivitySignBean = gson.fromJson(s, CardActivitySignBean.class);
                if (cardActivitySignBean != null && cardActivitySignBean.isStatus()) {
                    // Code 1 means an activity applies, so loadData fetches its detail while the
                    // loading dialog stays up. Code 0 clears any cached detail and opens
                    // SignActivity with an empty id and "0". Any other code shows the server
                    // message in a type-2 tip dialog.
                    if (cardActivitySignBean.getCode() == 1) {
                        loadData(cardActivitySignBean.getData());
                    } else if (cardActivitySignBean.getCode() == 0) {
                        DialogToast.dialogdismiss();
                        isLoadOver = true;
                        clearSignPreference();
                        SignActivity.go(MainActivity.this, "", "0");
                    } else {
                        DialogToast.dialogdismiss();
                        isLoadOver = true;
                        UiCommon.INSTANCE.showTipDialog(MainActivity.this, cardActivitySignBean.getMessage(), 2);
                    }
                } else {
                    // Even with status false, code 0 still leads to SignActivity; anything else
                    // shows the message.
                    if (cardActivitySignBean.getCode() == 0) {
                        DialogToast.dialogdismiss();
                        isLoadOver = true;
                        clearSignPreference();
                        SignActivity.go(MainActivity.this, "", "0");
                    } else {
                        DialogToast.dialogdismiss();
                        isLoadOver = true;
                        UiCommon.INSTANCE.showTipDialog(MainActivity.this, cardActivitySignBean.getMessage(), 2);
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                image_middle_menu_image.setEnabled(true);
                tv_middle_menu_text.setEnabled(true);
                isLoadOver = true;
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }

    /**
     * Second step of the sign flow. It sends the activity id, the current coordinates from App and
     * the push client id, and turns the answer into the sign result screen.
     */
    private void loadData(CardActivitySignBean.DataBean result) {

        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_activityid", result.getCard_activityid());
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (s == null) {
                    Toast.makeText(MainActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                CardActivityDetailBean cardActivityDetailBean = gson.fromJson(s, CardActivityDetailBean.class);
                // The sign time comes from the first response's data and is copied into the detail
                // bean, so the result screen receives both; a body that parses to nothing gets the
                // failure toast below.
                if (cardActivityDetailBean != null) {
                    cardActivityDetailBean.setSign_time(result.getSign_time());
                }
                if (cardActivityDetailBean != null && cardActivityDetailBean.isStatus()) {
                    if (cardActivityDetailBean.getData() != null) {
                        // The detail and the whole bean are saved under two keys before
                        // SignResultActivity opens with them.
                        GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", cardActivityDetailBean.getData());
                        GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT", cardActivityDetailBean);
                        SignResultActivity.go(MainActivity.this, cardActivityDetailBean, cardActivityDetailBean.getData());
                    }
                } else {
                    Toast.makeText(MainActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
                }
                // Every success path ends by dismissing the loading dialog left up by
                // isSignActivity.
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                isLoadOver = true;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }

    /**
     * Removes the CARD_ACTIVITY_DETAIL key from App's shared preferences before SignActivity
     * opens, dropping any detail an earlier loadData saved.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit()
                .remove("CARD_ACTIVITY_DETAIL").commit();
    }

    /**
     * Starts the activity with a plain intent and no "content" extra, so no push dialog is shown.
     */
    public static void go(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    private void initFragment() {
        // The index order here must match the position values used by onCheckedChanged,
        // getNewFragment and the handlers.
        fragments = new ArrayList<>();
        fragments.add(new HomeViewController());
        fragments.add(conversationListFragment);
        fragments.add(new GongyiShowViewController());
        fragments.add(new PersonalViewControler());
    }

    private void initView() {
        face_tips = findViewById(R.id.face_tips);
        message_num = findViewById(R.id.message_num);
        frameLayout = findViewById(R.id.frameLayout);
        rg_tab = findViewById(R.id.rg_tab);
        image_middle_menu_image = findViewById(R.id.image_middle_menu_image);
        tv_middle_menu_text = findViewById(R.id.tv_middle_menu_text);
        image_middle_menu_image.setOnClickListener(this);
        tv_middle_menu_text.setOnClickListener(this);
        rg_tab.setOnCheckedChangeListener(this);
        // Queried once the views are bound, because the response callback writes to face_tips.
        getFaceStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_middle_menu_image:
            case R.id.tv_middle_menu_text:

                // Logged-out users are sent to login, App.maincount is reset to 0, and no sign
                // request is made.
                if (isLoadOver) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(MainActivity.this);
                        App.maincount = 0;
                        return;
                    }
                    isSignActivity();
                }
                break;
        }
    }
    /**
     * ACTION_CALL dials at once and needs the phone permission. Any exception, such as a missing
     * permission or no dialer, shows a toast asking the user to dial by hand. The dialog is
     * cancelled in every case.
     */
    DialogListener listener2 = new DialogListener() {
        @Override
        public void onConfirm(Dialog mDialog) {
            try {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "12300000000"));
                startActivity(intent);
            } catch (Exception e) {
                DialogToast.showFailureToastShort("拨打错误，请手动拨打：" + "12300000000");
            }
            mDialog.cancel();
        }

        @Override
        public void onCancl(Dialog mDialog) {
            mDialog.cancel();
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                // 首页
                position = 0;
                switchMiddleMenuNormal();
                break;

            case R.id.love_ranking:
                // 爱心排名
                if (handlerFlag) {
                    handlerFlag = false;
                    if (ConversationListFragment.mHandler != null) {
                        ConversationListFragment.mHandler.sendEmptyMessage(0);
                    }
                } else {
                    // Not logged in: login opens and the previously checked tab 0 or 2 is checked
                    // again, which re-enters this listener for that tab. Coming from position 1 or
                    // 3, nothing is re-checked and the current fragment is simply kept.
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(MainActivity.this);
                        if (position == 0) {
                            group.check(R.id.rb_home);
                        } else if (position == 2) {
                            group.check(R.id.gongyi_show);
                        }
                        switchMiddleMenuNormal();
                        return;
                    }
                    // The conversation fragment's handler receives message 1 and then message 0,
                    // in that order, after the switch.
                    position = 1;
                    face_tips.setVisibility(View.INVISIBLE);
                    switchMiddleMenuNormal();
                    if (ConversationListFragment.mHandler != null) {
                        ConversationListFragment.mHandler.sendEmptyMessage(1);
                    }
                    if (ConversationListFragment.mHandler != null) {
                        ConversationListFragment.mHandler.sendEmptyMessage(0);
                    }
                }
                break;
            // This tab needs no login.
            case R.id.gongyi_show:
                // 公益秀
                position = 2;
                switchMiddleMenuNormal();
                break;
            case R.id.rb_me:
                // 个人信息
                if (handlerFlag) {
                    handlerFlag = false;
                } else {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(MainActivity.this);
                        if (position == 0) {
                            group.check(R.id.rb_home);
                        } else if (position == 2) {
                            group.check(R.id.gongyi_show);
                        }
                        switchMiddleMenuNormal();
                        return;
                    }
                    // PersonalViewControler gets message 0 before its fragment is switched in.
                    position = 3;
                    if (PersonalViewControler.mHandler != null) {
                        PersonalViewControler.mHandler.sendEmptyMessage(0);
                    }
                    switchMiddleMenuNormal();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据选中的position获取对应的fragment
     *
     * @param postion 下标
     * @return Fragment
     */
    private Fragment getFragment(int postion) {
        // Returns null only when the list is missing or empty, which switchFragment treats as
        // nothing to show.
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(postion);
        }
        return null;
    }

    /**
     * The fragment currently shown; switchFragment compares the target against it.
     */
    private Fragment shownFragment;

    /**
     * 切换对应的Fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // No-op when the target is already current. shownFragment is updated even for a null target, so
        // a null clears the record.
        if (shownFragment != to) {
            shownFragment = to;
            if (to != null) {
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                // The first display adds the fragment into frameLayout; later ones only show it.
                // Either way the previous fragment is hidden, not removed, so its state persists.
                // commitNowAllowingStateLoss runs synchronously and does not throw after state has
                // been saved.
                if (!to.isAdded()) {
                    // 先判断是否被add过
                    if (from != null) {
                        beginTransaction.hide(from);
                    }

                    beginTransaction.add(R.id.frameLayout, to).commitNowAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    // 隐藏当前的fragment，显示下一个
                    if (from != null) {
                        beginTransaction.hide(from);
                    }
                    beginTransaction.show(to).commitNowAllowingStateLoss();
                }

            }
        }

    }

    /**
     * 切换到当前position对应的子Fragment
     */
    private void switchMiddleMenuNormal() {

        // Maps the static position to its fragment and shows it in place of the current one.
        Fragment currentFragment = getFragment(position);

        switchFragment(shownFragment, currentFragment);

    }

    private void regPush(String cid) {
        // 检查是否已同意隐私协议
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        // zyzid is taken from the stored login id unfiltered, so it can be null or "null". The
        // response message is only logged, and failures are only printed.
        RegistPushRequest.Params params = new RegistPushRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.clientid = cid;
        // The anonymous TypeToken subclass keeps the generic response type available at runtime
        // for the listener.
        Type type = new TypeToken<RegistPushRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(RegistPushRequest.getUrl(), params, new ObjectResonseListener<RegistPushRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(final RegistPushRequest.ResponseModel response) {
                Log.i("wtf", response.message);
            }

            @Override
            public void onRequestFailed(final VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Two back presses within 3000 ms exit. Example: firstTime 0, press at 10000 gives a
            // difference over 3000, so the toast shows and firstTime becomes 10000. A press at
            // 11500 gives 1500 and finishes the activity; a press at 14000 would show the toast
            // again.
            if (secondTime - firstTime > 3000) {
                DialogToast.showFailureToastShort("再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
