/*
 * The Application: app-wide settings, services (Volley, image loader, uploads, location, push,
 * WeChat), the login centres and the located and selected city. The server base URL comes from
 * the server_url string resource, or the october.server_url system property when it is set.
 */
package com.zentevex.october;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.util.GetCityIdUtil;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.Screen;
import com.zentevex.october.util.ToastUtils;
import com.zentevex.october.service.MyGTIntentService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per process: onCreate stores it in the static me, so the rest of the app reaches
 * preferences, services and the login centres through App.me, which stays null until onCreate has
 * run.
 */
public class App extends Application {
    public static App me;

    /**
     * The four base URLs are all set by changeUrl to the same value ending in a slash, so callers
     * append resource paths such as getString(R.string.contribute_insert) straight onto them.
     */
    public static String BASE_WEB_URL;
    public static String VMS_URL;
    public static String IMG_UPLOAD_WE_URL;
    public static String IMG_FILES_URL;
    public static String version = BuildConfig.VERSION_NAME;
    public static String currentVersion = BuildConfig.VERSION_NAME;
    public static String mRegisterInroUrl;
    public static IWXAPI api;

    /**
     * Screen size in pixels, set by refreshWindowWidthAndHeight; it is 0 until that has run.
     */
    public static int width;
    public static int height;
    /** width / height of the screen. */
    public static float widthHeightRatio;

    public static int maincount;
    public static int headcount;
    public static int webcount;
    public static int gongyicount;

    public SharedPreferences mSharedPreferences;
    public RequestQueue mRequestQueue;
    public DiskBasedCache mDiskBasedCache;
    public ExecutorService mExecutor;
    public DisplayImageOptions options;
    public UploadManager uploadManager2;

    public LoginCenter loginCenter;
    public LoginCenter loginCenter2;
    public PersonCenterBean mPersonInfoCenter;

    public LocationClient mLocationClient;
    public double earth_lat;
    public double earth_lnt;
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String address = "";
    /** The located city; its id is looked up from its name. */
    public Area.City Loc_City = new Area.City();
    /** The city the user chose, kept under "location_city2". */
    public Area.City select_city;
    public Area.ResponseModel areaModel;
    public String relative_province;
    public String relative_city;
    public String relative_county;

    private Screen mScreen;
    private boolean privacyAgreed;

    @Override
    public void onCreate() {
        super.onCreate();
        me = this;
        // One preferences file named after the package holds the login keys, the privacy flag, the
        // saved location names and the selected city.
        mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Only the exact value "yes" under isReadConceal counts as agreed. A missing key reads as
        // "", which leaves location and push off until onPrivacyAgreed.
        privacyAgreed = "yes".equals(mSharedPreferences.getString("isReadConceal", ""));
        // changeUrl has to run before any request is built, because the base URLs stay null until
        // then.
        changeUrl();
        refreshWindowWidthAndHeight();

        mRequestQueue = Volley.newRequestQueue(this);
        // The cast relies on the queue from Volley.newRequestQueue being backed by a
        // DiskBasedCache.
        mDiskBasedCache = (DiskBasedCache) mRequestQueue.getCache();
        mExecutor = Executors.newFixedThreadPool(3);
        // These options cache in memory and on disk. They also become the loader's default, so any
        // display call without its own options uses them.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        ToastUtils.initToast();
        api = WXAPIFactory.createWXAPI(this, null);

        // Both centres read and write the same preference keys, so they always report the same
        // login state.
        loginCenter = new LoginCenter();
        loginCenter2 = new LoginCenter();
        // When the saved person info yields null, an empty bean replaces it, so mPersonInfoCenter
        // is never null after onCreate.
        mPersonInfoCenter = GsonTool.getPreference("KEY_PERSON_INFO_CENTER", PersonCenterBean.class);
        if (mPersonInfoCenter == null) {
            mPersonInfoCenter = new PersonCenterBean();
        }
        // An absent key reads as "{}", which gives an empty City. The null check covers a stored
        // JSON null.
        select_city = new Gson().fromJson(mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
        if (select_city == null) {
            select_city = new Area.City();
        }
        mRegisterInroUrl = mSharedPreferences.getString("RegIntroduceActionUrl", null);
    }

    /**
     * Reads the server base URL and points every base URL and the upload manager at it.
     */
    public void changeUrl() {
        // When the system property is set it overrides the resource. An empty value counts as
        // unset, because TextUtils.isEmpty is true for both null and "".
        String url = System.getProperty("october.server_url");
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.server_url);
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        BASE_WEB_URL = url;
        VMS_URL = url;
        IMG_UPLOAD_WE_URL = url;
        // An uploaded file's public address: the server serves it under files/ by its key.
        IMG_FILES_URL = url + "files/";
        // Uploads go to the server's qiniu/ path: the zone's upload host is the base without its
        // scheme.
        boolean https = url.startsWith("https://");
        String upHost = url.substring(url.indexOf("://") + 3) + "qiniu/";
        // A new UploadManager is built on every call. Code that kept the previous uploadManager2
        // keeps uploading to the old host.
        uploadManager2 = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{upHost})).useHttps(https).build());
    }

    public boolean hasPrivacyAgreed() {
        return privacyAgreed;
    }

    /** Once the privacy terms are agreed, locating starts, so distances are from the fix. */
    public void onPrivacyAgreed() {
        // The flag is only held in memory here; this method does not write isReadConceal, so the
        // next launch reads it from preferences as before.
        privacyAgreed = true;
        // initLocationManager must run first, because startLocating does nothing while
        // mLocationClient is null.
        initLocationManager();
        startLocating(true);
    }

    public void initGetuiPushSdk() {
        // Before agreement this returns without initialising push, and onPrivacyAgreed does not
        // call it, so it has to be called again afterwards.
        if (!hasPrivacyAgreed()) {
            return;
        }
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, MyGTIntentService.class);
    }

    public void initLocationManager() {
        // A second call, or any call before agreement, returns without making a client, so at most
        // one client is ever registered with the listener.
        if (mLocationClient != null || !hasPrivacyAgreed()) {
            return;
        }
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates are requested, with address lookup on so that onReceiveLocation gets
        // province, city and district names.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    public void startLocating(boolean start) {
        if (mLocationClient == null) {
            return;
        }
        if (start) {
            mLocationClient.start();
        } else {
            mLocationClient.stop();
        }
    }

    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // The coordinates are updated on every fix. When the fix has no address, the name
            // fields and saved keys keep their previous values.
            earth_lat = location.getLatitude();
            earth_lnt = location.getLongitude();
            if (location.getAddress() == null) {
                return;
            }
            province = location.getAddress().province;
            city = location.getAddress().city;
            district = location.getAddress().district;
            street = location.getAddress().street;
            address = location.getAddress().address;
            // commit writes synchronously on the listener's thread, so the three names are on disk
            // before the city check below runs.
            mSharedPreferences.edit().putString("Location_PROVINCENAME", province)
                    .putString("Location_CITYNAME", city)
                    .putString("Location_COUNTYNAME", district).commit();
            // A new city gets a new object (Loc_City may be the selected city itself) whose id
            // the server looks up from the name.
            if (!TextUtils.isEmpty(city) && (Loc_City == null || !city.equals(Loc_City.name))) {
                // A fix in the same city as Loc_City changes nothing, so the id lookup runs once
                // per city change. An empty city name never replaces Loc_City.
                Area.City located = new Area.City();
                located.name = city;
                Loc_City = located;
                GetCityIdUtil.getCityId(located, city, district);
            }
        }
    };

    public Screen getScreen() {
        return mScreen;
    }

    public void refreshWindowWidthAndHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // A zero height gives 0 instead of dividing by zero. For example, 1080 by 1920 gives
        // 0.5625. The static sizes only change when this is called again.
        widthHeightRatio = height == 0 ? 0 : (float) width / height;
        mScreen = new Screen(this);
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means it was not
        // found, and the height is then 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The screens draw under a translucent status bar: the title bar is pushed down by the
     * status bar's height.
     */
    public void customNavBarSize(View navView) {
        padForStatusBar(navView);
    }

    /** Same for a title bar layout; returns the status bar height it added. */
    public int customNavBarSize3(RelativeLayout layout) {
        return padForStatusBar(layout);
    }

    /**
     * Both public variants share this. Calling it twice on the same view pads it twice.
     */
    private int padForStatusBar(View view) {
        int statusBarHeight = getStatusBarHeight();
        // A null view is left alone, but the caller still gets the height.
        if (view == null) {
            return statusBarHeight;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows, so the content keeps its size below the bar. For example, a
        // 48px bar with a 72px status bar becomes 120px with 72 more pixels of top padding. A wrap
        // or match height is negative and is left alone, because the padding alone enlarges it.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        return statusBarHeight;
    }

    /**
     * Login state of the volunteer: the id (KEY_LOGIN_INFO2), token (KEY_LOGIN_TOKEN) and share
     * token (KEY_LOGIN_TOKEN_SHARE) in the app's preferences.
     */
    public class LoginCenter {
        public boolean isLoggedin() {
            // A missing or empty id counts as logged out, and so does the literal string "null".
            String id = mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            return !TextUtils.isEmpty(id) && !"null".equals(id);
        }

        /** Opens the login screen (activity.login.LoginActivity). */
        public void logIn(Context context) {
            Intent intent = new Intent(context, LoginActivity.class);
            // A context that is not an Activity has no task to start the screen in, so the
            // new-task flag is added.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** Keeps the id and tokens of a verified login; callers pass the other fields empty. */
        public void logIn(String zyzid, String token, String shareToken, String... others) {
            // Only these three values are stored; any further arguments are not written anywhere.
            mSharedPreferences.edit().putString("KEY_LOGIN_INFO2", zyzid)
                    .putString("KEY_LOGIN_TOKEN", token)
                    .putString("KEY_LOGIN_TOKEN_SHARE", shareToken).commit();
        }

        public void logOut() {
            // Removes the same three keys logIn wrote before posting LogOutEvent. Otto's default
            // Bus accepts posts only on the main thread, so logOut must be called there.
            mSharedPreferences.edit().remove("KEY_LOGIN_INFO2").remove("KEY_LOGIN_TOKEN")
                    .remove("KEY_LOGIN_TOKEN_SHARE").commit();
            BusProvider.getInstance().post(new LogOutEvent());
        }

        public void setPersonInfo(PersonInfoCenter.Data info) {
            // A null info, or one with an empty zyzid, removes the stored id, so isLoggedin turns
            // false while the two tokens stay stored.
            setUserId(info == null ? null : info.zyzid);
        }

        public void setUserId(String zyzid) {
            if (TextUtils.isEmpty(zyzid)) {
                mSharedPreferences.edit().remove("KEY_LOGIN_INFO2").commit();
            } else {
                mSharedPreferences.edit().putString("KEY_LOGIN_INFO2", zyzid).commit();
            }
        }

        public String getUserId() {
            return mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        }
    }
}
