/*
 * Drives the app's startup screen: it caches a bundled asset, reads an optional deep link, asks
 * for privacy consent, checks for an update, then shows a city advert while refreshing cached area
 * data. After consent the calls run openPrivacyWindow, getUpdateInfo and goNext, then getLoadPage
 * 1.5 s later alongside both area loaders. The mobile area request ends in goNext2 whether it
 * succeeds or fails, and goNext2 starts the skip countdown and a 6 s fallback. Each exit (skip
 * button, advert tap, fallback, advert reply without ads, last guide page) runs a routing step:
 * guide pages on first run, else the main screen followed by the deep-link target named by
 * category.
 */
package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lahm.library.EmulatorCheckCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.adapter.ViewPagerAdapter;
import com.zentevex.october.bean.EditionBean;
import com.zentevex.october.bean.GuidePageBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.pages.web.WebPreActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.VersionInfo;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.Area2;
import com.zentevex.october.request.area.AreaMobile;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class LaunchActivity extends ExActivity {

    /**
     * Names of the fine-location and external-storage permissions.
     */
    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static String TAG = LaunchActivity.class.getName();
    private String BUNDLE_KEY_ACTIVITY_ID;
    private String BUNDLE_KEY_GROUP_ID;
    private String BUNDLE_KEY_PERSON_INFO;
    private String JINPING_KEY_ACTIVITY_ID;
    private PermissionChecker permissionChecker;
    /**
     * Filled from the launching intent's "content" extra when that extra is present.
     */
    private String content = "";
    /**
     * Deep-link id from the link's id query parameter; depending on category it may be null, a
     * plain id, a web address or Base64 text.
     */
    private String id;
    /**
     * 0 for a plain launch, 1 once the launching intent carried data; the routing code opens a
     * deep-link target only when it is 1.
     */
    private int flag = 0;
    /**
     * Starts at 400, which showConcealConfirmDialog treats as not yet measured and replaces with
     * the display width; being static, the measured width is kept for later dialogs.
     */
    public static double widthPixels = 400;
    /**
     * Download address from an update reply with code 0001; the upgrade dialog listeners open it
     * only when it contains http.
     */
    private String updateUrl = "";
    private ViewPager viewPager;
    private SuperTextView tvClose;
    private NetworkImageView ivAdvert;
    /**
     * Advert reply parsed in getLoadPage's success callback and null before that; the reads in
     * onCreate and in the advert click sit inside catch blocks.
     */
    private GuidePageBean model;
    /**
     * Skip button: hidden until an advert image is set, then relabelled once a second by task.
     */
    private SuperTextView return_time;
    /**
     * Fallback navigation posted on handler by goNext2 with a 6 s delay; the skip button,
     * gotoNext, the no-advert reply, continueWithoutPrivacyConsent and onDestroy remove it so
     * routing does not run twice.
     */
    private Runnable runnable;
    private Handler handler;
    /**
     * Deep-link category, "" when the link has none; it stays null when the intent had no data,
     * and then flag stays 0 so routing never reads it.
     */
    private String category;
    /**
     * Android version the advert requires, compared with Andversion (the installed App.version)
     * before the advert may open.
     */
    private String Serversion = "";
    private String Andversion = "";
    private VersionInfo.ResponseModel versionInfo;
    /**
     * While true, gotoMainActivity neither starts the main screen nor finishes this one.
     */
    private boolean isRunningInEmulater = false;
    private String mUrl;
    /**
     * Installed version name, sent with each update check.
     */
    private String currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_launch);

        // Collects burial_point.json line by line; readLine drops the line breaks, so the stored
        // value is the file's lines joined and trimmed.
        StringBuilder sb = new StringBuilder();
        String line;
        AssetManager assetManager;
        assetManager = this.getAssets();
        String extraId = getIntent().getStringExtra("id");
        ImageView mIvBg = findViewById(R.id.launch_bg);
        ImageView mIvText = findViewById(R.id.launch_text);
        if (!TextUtils.isEmpty(extraId)) {

        }


        try {
            BufferedReader read = new BufferedReader(new InputStreamReader(assetManager.open("burial_point.json")));
            while ((line = read.readLine()) != null) {
                sb.append(line);
            }
            // commit() writes synchronously, so "BurialPoint" is stored before the rest of
            // onCreate runs; it is only written when the whole asset was read.
            App.me.mSharedPreferences.edit().putString("BurialPoint", sb.toString().trim()).commit();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error nothing is stored and the partly read text is discarded.
            sb.delete(0, sb.length());
        }

        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));


        // Deep links arrive as intent data; any data, even without query parameters, sets flag to
        // 1.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (intent.hasExtra("content")) {
                content = intent.getStringExtra("content");
            }
            if (data != null) {
                // A link without a category opens the main tabs alone: "" matches no screen.
                category = Objects.toString(data.getQueryParameter("category"), "");
                id = data.getQueryParameter("id");
                Log.i("ok", category + "|" + id);
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // The link id is Base64 text here; a decoding or comparison failure is
                        // caught and only printed, so routing is unaffected.
                        String decodedId = new String(Base64.decode(id, Base64.DEFAULT));
                        String loginId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                        // A sign-in link whose decoded id does not match the stored
                        // KEY_LOGIN_INFO2 value sets the shared flag showLoginTips to yes.
                        if ((!TextUtils.isEmpty(loginId) || TextUtils.isEmpty(decodedId)) && !loginId.equals(decodedId)) {
                            if (category.equals("applink_signin")) {
                                SharedPreferencesUtils.putShareData("showLoginTips", "yes");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                flag = 1;
            }
        }

        // Scale type depends on App.width and App.widthHeightRatio: widths under 1000 use one
        // ratio threshold, others 1242/2688 (about 0.462). A ratio above the threshold crops to
        // fill, otherwise the whole image is fitted, and a ratio of 0 always fits. For example,
        // width 720 with ratio 0.6 gives CENTER_CROP, and width 1080 with ratio 0.45 gives
        // FIT_CENTER.
        ivAdvert = (NetworkImageView) findViewById(R.id.ivAdvert);
        if (App.width != 0 && App.width < 1000) {
            if (App.widthHeightRatio != 0 && App.widthHeightRatio > 0.5622189F) {
                ivAdvert.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                ivAdvert.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            if (App.widthHeightRatio != 0 && App.widthHeightRatio > 1242.0f / 2688.0f) {
                ivAdvert.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                ivAdvert.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        // model is assigned only by getLoadPage's reply, so here it is normally still null and the
        // catch leaves Serversion empty; the click handler reads it again once the advert has
        // loaded.
        try {
            if (TextUtils.isEmpty(model.getData().getAndroidversion())) {
                Serversion = "";
            } else {
                Serversion = model.getData().getAndroidversion();
            }
        } catch (Exception e) {
            Serversion = "";
        }

        Andversion = App.version;


        // Tapping the advert first re-checks the required version against the installed one. It
        // then builds a CustomBean for the target and hands it to UiCommon.doTurnActivity after
        // gotoNext has routed away from the splash.
        ivAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    if (TextUtils.isEmpty(model.getData().getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = model.getData().getAndroidversion();
                    }
                } catch (Exception e) {
                    Serversion = "";
                }

                Andversion = App.version;

                // A positive compareVersion(Serversion, Andversion) blocks the advert with an
                // update toast; an empty Serversion from the catch above is passed as it is.
                if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {


                    // Any exception inside, such as a missing data object, is caught silently and
                    // the tap then does nothing.
                    try {

                        // bean gets the advert url and url_param id. When app_share is present it
                        // also gets the share fields (describe, title, thumb as icon, linkurl);
                        // otherwise it gets only the plain title.
                        CustomBean bean = new CustomBean();
                        if (!TextUtils.isEmpty(model.getData().getUrl_islogin())) {

                            // url_islogin "1" needs a signed-in user; without one,
                            // loginCenter2.logIn is started and the splash stays, so the advert
                            // can be tapped again later.
                            if (model.getData().getUrl_islogin().equals("1")) {
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    App.me.loginCenter2.logIn(LaunchActivity.this);
                                } else {
                                    if (model != null && model.getData().getApp_share() != null) {
                                        bean.url = model.getData().getUrl();
                                        bean.describe = model.getData().getApp_share().getDescribe();
                                        bean.title = model.getData().getApp_share().getTitle();
                                        bean.icon = model.getData().getApp_share().getThumb();
                                        bean.linkurl = model.getData().getApp_share().getLinkurl();

                                        // A missing url_param only prints its exception; the bean
                                        // is still sent without url_paramid.
                                        try {
                                            bean.url_paramid = model.getData().getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        bean.url = model.getData().getUrl();
                                        bean.title = model.getData().getTitle();
                                        try {
                                            bean.url_paramid = model.getData().getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // gotoNext runs before doTurnActivity, so the main screen (or
                                    // the guide) and any deep-link target are started first and
                                    // the advert target opens above them.
                                    gotoNext();
                                    UiCommon.INSTANCE.doTurnActivity(LaunchActivity.this, bean);
                                }
                            } else {
                                // Any other url_islogin value opens the advert without a login
                                // check.
                                if (model != null && model.getData().getApp_share() != null) {
                                    bean.url = model.getData().getUrl();
                                    bean.describe = model.getData().getApp_share().getDescribe();
                                    bean.title = model.getData().getApp_share().getTitle();
                                    bean.icon = model.getData().getApp_share().getThumb();
                                    bean.linkurl = model.getData().getApp_share().getLinkurl();
                                    try {
                                        bean.url_paramid = model.getData().getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    bean.url = model.getData().getUrl();
                                    bean.title = model.getData().getTitle();
                                    try {
                                        bean.url_paramid = model.getData().getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                gotoNext();
                                UiCommon.INSTANCE.doTurnActivity(LaunchActivity.this, bean);

                            }

                        } else {
                            // With no url_islogin at all, the advert also opens without a login
                            // check.
                            if (model != null && model.getData().getApp_share() != null) {
                                bean.url = model.getData().getUrl();
                                bean.describe = model.getData().getApp_share().getDescribe();
                                bean.title = model.getData().getApp_share().getTitle();
                                bean.icon = model.getData().getApp_share().getThumb();
                                bean.linkurl = model.getData().getApp_share().getLinkurl();
                                try {
                                    bean.url_paramid = model.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bean.url = model.getData().getUrl();
                                bean.title = model.getData().getTitle();
                                try {
                                    bean.url_paramid = model.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            gotoNext();
                            UiCommon.INSTANCE.doTurnActivity(LaunchActivity.this, bean);


                        }
                    } catch (Exception e) {

                    }
                }


            }
        });

        // The close button is made visible only with the guide pages and goes straight to the main
        // screen.
        tvClose = (SuperTextView) findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainActivity();
            }
        });

        // Skip button: runs the same routing as gotoNext without the update re-check, then cancels
        // the 6 s fallback so it cannot route a second time.
        return_time = (SuperTextView) findViewById(R.id.return_time);
        return_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FirstRun defaults to true, so a fresh install sees the guide pages once; writing
                // false first keeps later exits from showing them again.
                if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                    App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
                    showGuiding();
                } else {
                    if (flag == 0) {
                        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means the launch only raised an existing
                        // task, so this splash just finishes instead of stacking another main
                        // screen.
                        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                            LaunchActivity.this.finish();
                            return;
                        }
                        gotoMainActivity();
                    } else {

                        // gotoMainActivity starts the main screen and finishes this one; the
                        // target started next opens on top of the main screen, so Back returns
                        // there.
                        gotoMainActivity();
                        if (category.equals("applink_department_detail")) {
                            GroupDetailActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_activity_detail")) {
                            ActivityDetailActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_good_activity_detail")) {
                            BoutiqueActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_zyz_card")) {
                            MyNameCardActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_article_detail")) {
                            // Article links holding an http address pass it as the second
                            // WebActivity argument; otherwise the id goes in the first.
                            if (id.contains("http")) {
                                WebActivity.go(LaunchActivity.this, "", id);
                            } else {
                                WebActivity.go(LaunchActivity.this, id, "");
                            }

                        } else if (category.equals("applink_encode_url")) {
                            // For applink_encode_url the id is Base64 text, decoded with NO_WRAP
                            // into the web address to open.
                            WebActivity.go(LaunchActivity.this, "", new String(Base64.decode(id, Base64.NO_WRAP)));
                        } else if (category.equals("applink_benefit_news_detail")) {
                            Intent intent1 = new Intent(LaunchActivity.this, WebArticleActivity.class);
                            intent1.putExtra("id", id);
                            startActivity(intent1);
                        } else if (category.equals("applink_weibo_detail")) {
                            if (!TextUtils.isEmpty(id)) {
                                GYShowDetailActivity.go(LaunchActivity.this, id);
                            } else {
                                GYShowDetailActivity.go(LaunchActivity.this, id);
                            }
                            // Weibo detail links also call UIHelper.callSign with the same id
                            // after opening the detail screen.
                            UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                            uiHelper.callSign(id);
                        } else if (category.equals("applink_signin")) {
                            UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                            uiHelper.callSign(id);
                        }


                    }

                }
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }
        });
        // 获取当前版本
        currentVersion = UiCommon.INSTANCE.getCurrVersionName(this);

        // Consent decides what follows: each request method below returns early while
        // hasPrivacyAgreed is false.
        openPrivacyWindow();
    }



    /**
     * finish() removes the splash from the back stack, so Back from the main screen does not
     * return to it.
     */
    private void gotoMainActivity() {

        if (!isRunningInEmulater) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Replaces the splash with a three-page ViewPager of full-screen guide images and makes the
     * close button visible as a way out. Only the last page reacts to taps, by running the
     * deep-link routing. Callers set FirstRun to false before calling, so the guide appears once
     * per install.
     */
    private void showGuiding() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setBackgroundColor(Color.BLUE);
        List<View> views = new ArrayList<>(4);
        // The last index of this array is the page that gets the tap handler below.
        int[] resIds = new int[]{R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2};
        for (int i = 0; i < resIds.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(resIds[i]);
            views.add(view);
        }

        // 添加完成按钮事件
        views.get(resIds.length - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this routing, article ids always go as the first WebActivity argument, and
                // applink_encode_url links open only the main screen.
                if (flag == 0) {
                    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                        LaunchActivity.this.finish();
                        return;
                    }
                    gotoMainActivity();
                } else {

                    gotoMainActivity();
                    if (category.equals("applink_department_detail")) {
                        GroupDetailActivity.go(LaunchActivity.this, id);
                    } else if (category.equals("applink_activity_detail")) {
                        ActivityDetailActivity.go(LaunchActivity.this, id);
                    } else if (category.equals("applink_good_activity_detail")) {
                        BoutiqueActivity.go(LaunchActivity.this, id);
                    } else if (category.equals("applink_zyz_card")) {
                        MyNameCardActivity.go(LaunchActivity.this, id);
                    } else if (category.equals("applink_article_detail")) {
                        WebActivity.go(LaunchActivity.this, id, "");
                    } else if (category.equals("applink_benefit_news_detail")) {
                        Intent intent = new Intent(LaunchActivity.this, WebArticleActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else if (category.equals("applink_weibo_detail")) {

                        if (!TextUtils.isEmpty(id)) {
                            GYShowDetailActivity.go(LaunchActivity.this, id);
                        } else {
                            GYShowDetailActivity.go(LaunchActivity.this, id);
                        }
                        UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                        uiHelper.callSign(id);
                    } else if (category.equals("applink_signin")) {
                        UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                        uiHelper.callSign(id);
                    }
                }


            }
        });
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // The page listener only logs the position and the scroll state.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged:" + state);
            }
        });
        tvClose.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses the area version to request: the cached version when the first county has a real
     * name, otherwise 0. An empty or missing cache becomes "{}", which parses to a model without
     * areas and so requests 0. For example, a cache with version "12" and a named first county
     * calls getOnLineData(12).
     */
    private void getAreaData() {
        //同意隐私协议后才加载地址
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        // area.json is the copy getOnLineData writes after a reply with status true.
        String areaData = FileUtils.readFileData(this, "area.json");
        if (TextUtils.isEmpty(areaData)) {
            areaData = "{}";
        }
        Gson gson = new Gson();
        Area2.ResponseModel responseModel = gson.fromJson(areaData, Area2.ResponseModel.class);
        if (responseModel.area != null && responseModel.area.size() > 0) {

            try {
                // Integer.valueOf throws NumberFormatException for a missing or non-numeric
                // version, and the catch then requests version 0; a missing nested list ends the
                // same way.
                int version = Integer.valueOf(responseModel.version);

                // A first county name that is empty or the text "null" makes the cache count as
                // unusable, so everything is requested again with version 0.
                if (TextUtils.isEmpty(responseModel.area.get(0).city.get(0).county.get(0).name) || responseModel.area.get(0).city.get(0).county.get(0).name.equals("null")) {
                    getOnLineData(0);
                } else {
                    getOnLineData(version);
                }

            } catch (Exception e) {
                e.printStackTrace();
                getOnLineData(0);
            }


        } else {

            getOnLineData(0);
        }


    }

    /**
     * Makes the same version choice for area-mobile.json, checking the first city's first sub
     * entry.
     */
    private void getAreaData1() {
        //同意隐私协议后才加载地址
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        String areaData = FileUtils.readFileData(this, "area-mobile.json");
        if (TextUtils.isEmpty(areaData)) {
            areaData = "{}";
        }
        Gson gson = new Gson();
        Area.ResponseModel responseModel = gson.fromJson(areaData, Area.ResponseModel.class);
        if (responseModel.area != null && responseModel.area.size() > 0) {
            // The cached model is published before any request, so App.me.areaModel is set even if
            // the request later fails.
            App.me.areaModel = responseModel;

            try {
                int version = Integer.valueOf(responseModel.version);

                if (TextUtils.isEmpty(responseModel.area.get(0).city.get(0).sub.get(0).name) || responseModel.area.get(0).city.get(0).sub.get(0).name.equals("null")) {
                    getAreaMobileData(0);
                } else {
                    getAreaMobileData(version);
                }

            } catch (Exception e) {
                e.printStackTrace();
                getAreaMobileData(0);
            }


        } else {
            getAreaMobileData(0);
        }

    }

    /**
     * Posts the known version and always continues with goNext2, whether the request fails or
     * succeeds; goNext2 is what starts the skip countdown and the 6 s fallback.
     */
    private void getAreaMobileData(int mVersion) {
        //同意隐私协议后才加载
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        Area.Params mParams = new Area.Params();
        mParams.version = mVersion;
        Request mRequest = RequestFactory.instance().getPostRequest(AreaMobile.getUrl(), mParams, new ObjectResonseListener<Area.ResponseModel>(Area.ResponseModel.class) {
            @Override
            public void onRequestFailed(VolleyError error) {
                goNext2();
            }

            @Override
            public void onReceiveResponseModel(Area.ResponseModel data) {
                if (data != null && data.status) {
                    // The whole reply is written back with Gson, so the cache has the same shape
                    // getAreaData1 parses next time.
                    String areaData = new Gson().toJson(data);
                    FileUtils.writeFileData(LaunchActivity.this, "area-mobile.json", areaData);

                    // areaModel is replaced only when the reply has areas; otherwise the cached
                    // model stays.
                    if (data.area != null && data.area.size() > 0) {
                        App.me.areaModel = data;

                    }

                    areaData = FileUtils.readFileData(LaunchActivity.this, "area-mobile.json");
                }
                goNext2();


            }
        });
        mRequest.setTag(TAG);
        App.me.mRequestQueue.add(mRequest);
    }

    /**
     * Same request pattern for area.json but with no follow-up step; a failed request leaves the
     * old cache as it was.
     */
    private void getOnLineData(int mVersion) {
        //同意隐私协议后才加载
        if (!App.me.hasPrivacyAgreed()) {
            return;
        }
        Area.Params mParams = new Area.Params();
        mParams.version = mVersion;
        Request mRequest = RequestFactory.instance().getPostRequest(Area2.getUrl(), mParams, new ObjectResonseListener<Area2.ResponseModel>(Area2.ResponseModel.class) {
            @Override
            public void onRequestFailed(VolleyError error) {
            }

            @Override
            public void onReceiveResponseModel(Area2.ResponseModel data) {
                if (data != null && data.status) {
                    // The reply is stored as serialized, matching the shape getAreaData parses.
                    String areaData = new Gson().toJson(data);
                    FileUtils.writeFileData(LaunchActivity.this, "area.json", areaData);
                }
            }
        });
        mRequest.setTag(TAG);
        // The request is only queued when mRequestQueue exists.
        if (App.me.mRequestQueue != null) {

            App.me.mRequestQueue.add(mRequest);
        }


    }


    /**
     * Fetches the city advert and decides the next move: go straight to main, show the advert
     * image, or route at once when the reply's status is false. goNext calls it from a Timer 1.5 s
     * after a passed update check.
     */
    public void getLoadPage() {


        //同意隐私协议后才加载
        if (!App.me.hasPrivacyAgreed()) {
            continueWithoutPrivacyConsent();
            return;
        }



        // app_city is the selected city's id; any exception while reading the city sends an empty
        // value.
        HashMap<String, String> map = new HashMap<>();
        try {
            if (App.me.select_city == null && TextUtils.isEmpty(App.me.select_city.name)) {
                map.put("app_city", "");
            } else {
                map.put("app_city", App.me.select_city.id);
            }


        } catch (Exception e) {

            map.put("app_city", "");
        }
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_guide_page_new)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (s != null) {
                            Gson gson = new Gson();//new一个Gson对象

                            model = gson.fromJson(s, GuidePageBean.class);

                            try {
                                // city_advert_time arrives in seconds and is kept in ms, so "5"
                                // gives 5000; a missing or non-numeric value leaves the previous
                                // value (3000 at start).
                                city_advert_time = Integer.parseInt(model.getCity_advert_time()) * 1000;
                            } catch (Exception e) {

                            }


                            // Advert source "1" on a plain launch skips the advert and opens the
                            // main screen; with a deep link the reply is handled below.
                            if (model.getCity_advert_source().equals("1") && flag == 0) {

                                gotoMainActivity();
                            } else {

                                if (model.isStatus()) {


                                    // When App.width is under 1000 (and not 0) the thumb URL is
                                    // used, otherwise new_thumb. The skip button appears only when
                                    // that URL is non-empty; otherwise the splash waits for
                                    // goNext2's fallback.
                                    if (App.width != 0 && App.width < 1000) {
                                        if (!TextUtils.isEmpty(model.getData().getThumb())) {
                                            ivAdvert.setImageUrl(model.getData().getThumb(), SimpleImageLoader.getImageLoader());
                                            return_time.setVisibility(View.VISIBLE);

                                        }
                                    } else if (!TextUtils.isEmpty(model.getData().getNew_thumb())) {
                                        ivAdvert.setImageUrl(model.getData().getNew_thumb(), SimpleImageLoader.getImageLoader());
                                        return_time.setVisibility(View.VISIBLE);


                                    }

                                } else {


                                    // A false status means no advert: routing runs at once, the
                                    // same way it does for the skip button.
                                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                                        App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
                                        showGuiding();
                                    } else {
                                        if (flag == 0) {
                                            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                                                LaunchActivity.this.finish();
                                                return;
                                            }
                                            gotoMainActivity();
                                        } else {

                                            gotoMainActivity();
                                            if (category.equals("applink_department_detail")) {
                                                GroupDetailActivity.go(LaunchActivity.this, id);
                                            } else if (category.equals("applink_activity_detail")) {
                                                ActivityDetailActivity.go(LaunchActivity.this, id);
                                            } else if (category.equals("applink_good_activity_detail")) {
                                                BoutiqueActivity.go(LaunchActivity.this, id);
                                            } else if (category.equals("applink_zyz_card")) {
                                                MyNameCardActivity.go(LaunchActivity.this, id);
                                            } else if (category.equals("applink_article_detail")) {

                                                if (id.contains("http")) {
                                                    WebActivity.go(LaunchActivity.this, "", id);
                                                } else {
                                                    WebActivity.go(LaunchActivity.this, id, "");
                                                }


                                            } else if (category.equals("applink_encode_url")) {
                                                WebActivity.go(LaunchActivity.this, "", new String(Base64.decode(id, Base64.NO_WRAP)));
                                            } else if (category.equals("applink_benefit_news_detail")) {
                                                Intent intent = new Intent(LaunchActivity.this, WebArticleActivity.class);
                                                intent.putExtra("id", id);
                                                startActivity(intent);
                                            } else if (category.equals("applink_weibo_detail")) {

                                                if (!TextUtils.isEmpty(id)) {
                                                    GYShowDetailActivity.go(LaunchActivity.this, id);
                                                } else {
                                                    GYShowDetailActivity.go(LaunchActivity.this, id);
                                                }
                                                UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                                                uiHelper.callSign(id);
                                            } else if (category.equals("applink_signin")) {
                                                UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                                                uiHelper.callSign(id);
                                            }
                                        }
                                    }

                                    // Cancels the fallback if goNext2 already posted it, so
                                    // routing does not repeat.
                                    if (runnable != null) {
                                        handler.removeCallbacks(runnable);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request goes straight to the main screen and the deep-link
                        // target is not opened.
                        super.onError(call, response, e);
                        gotoMainActivity();


                    }
                });


    }


    /**
     * Returns true when the app's files directory is not the fixed path for user 0 of this
     * package; for example, a path under /data/user/10/ gives true, and an empty path gives false.
     */
    private boolean isImitations() {

        String fileDir = String.valueOf(getFilesDir());
        Log.i("fileDir", getFilesDir().toString());
        boolean flag = false;
        if (!TextUtils.isEmpty(fileDir)) {
            if (!fileDir.equals("/data/user/0/com.zentevex.october/files")) {
                flag = true;

            }
        }


        return flag;
    }


    /**
     * Routing used after an advert tap: the guide on first run, otherwise the main screen plus any
     * deep-link target, and then the 6 s fallback is cancelled.
     */
    public void gotoNext() {
        if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
            App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
            showGuiding();
        } else {
            if (flag == 0) {
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    LaunchActivity.this.finish();
                    return;
                }
                gotoMainActivity();
            } else {

                gotoMainActivity();
                if (category.equals("applink_department_detail")) {
                    GroupDetailActivity.go(LaunchActivity.this, id);
                } else if (category.equals("applink_activity_detail")) {
                    ActivityDetailActivity.go(LaunchActivity.this, id);
                } else if (category.equals("applink_good_activity_detail")) {
                    BoutiqueActivity.go(LaunchActivity.this, id);
                } else if (category.equals("applink_zyz_card")) {
                    MyNameCardActivity.go(LaunchActivity.this, id);
                } else if (category.equals("applink_article_detail")) {
                    if (id.contains("http")) {
                        WebActivity.go(LaunchActivity.this, "", id);
                    } else {
                        WebActivity.go(LaunchActivity.this, id, "");
                    }

                } else if (category.equals("applink_encode_url")) {
                    WebActivity.go(LaunchActivity.this, "", new String(Base64.decode(id, Base64.NO_WRAP)));
                } else if (category.equals("applink_benefit_news_detail")) {
                    Intent intent = new Intent(LaunchActivity.this, WebArticleActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (category.equals("applink_weibo_detail")) {

                    if (!TextUtils.isEmpty(id)) {
                        GYShowDetailActivity.go(LaunchActivity.this, id);
                    } else {
                        GYShowDetailActivity.go(LaunchActivity.this, id);
                    }
                    UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                    uiHelper.callSign(id);
                } else if (category.equals("applink_signin")) {
                    UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                    uiHelper.callSign(id);
                }
            }

        }
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }

        // The update check runs again only while the splash is still shown, not once the main
        // tabs or the guide have taken its place.
        if (!isFinishing() && viewPager == null) {
            getUpdateInfo(currentVersion);
        }


    }


    /**
     * Posts the installed version with type android and branches on errCode: 0000 continues to
     * goNext, 0001 opens the upgrade dialog, and any other code shows the reply's message and
     * continues.
     */
    public void getUpdateInfo(String version) {
        //同意隐私协议后才加载
        if (!App.me.hasPrivacyAgreed()) {
            continueWithoutPrivacyConsent();
            return;
        }
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.comm_appversion));
        HashMap<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("type", "android");
        OkGo.post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (s != null) {
                            Gson gson = new Gson();//new一个Gson对象
                            EditionBean bean = gson.fromJson(s, EditionBean.class);

                            // Putting the literal first keeps a null errCode from throwing.
                            if ("0000".equals(bean.getErrCode())) {

                                goNext();
                            } else if ("0001".equals(bean.getErrCode())) {
                                updateUrl = bean.getUrl();
                                String msg;
                                // A blank message or the text "null" is replaced by the built-in
                                // update prompt.
                                if (TextUtils.isEmpty(bean.getMessage()) || bean.getMessage().equals("null")) {
                                    msg = "We志愿有新的版本发布啦，请更新哦。";
                                } else {
                                    msg = bean.getMessage();
                                }
                                // is_update "1" forces the update: the dialog gets no cancel
                                // label, and version_update 1 makes a bad download address finish
                                // the activity instead of continuing.
                                if ("1".equals(bean.getIs_update())) {
                                    UiCommon.INSTANCE.upgradeDialog(LaunchActivity.this, msg, upgradeListener, "V" + version, "", "马上升级");
                                    version_update = 1;
                                } else {

                                    UiCommon.INSTANCE.upgradeDialog(LaunchActivity.this, msg, upgradeListener, "V" + version, "以后再说", "马上升级");
                                    version_update = 0;

                                }
                            } else {
                                // Other codes show the reply's message as a failure toast and
                                // carry on as if no update were needed.
                                DialogToast.showFailureToastShort(bean.getMessage());
                                goNext();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // A failed version request goes to the main screen directly, skipping the
                        // advert and the area loads.
                        gotoMainActivity();


                    }
                });


    }

    /**
     * Starts the remaining startup work after the update check: the advert request 1.5 s later,
     * and both area loads right away.
     */
    private void goNext() {

        //同意隐私协议后才加载
        if (!App.me.hasPrivacyAgreed()) {
            continueWithoutPrivacyConsent();
            return;
        }
        // Each call creates a new java.util.Timer, and getLoadPage runs on that timer's thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                getLoadPage();
            }
        }, 1500);


        getAreaData();

        getAreaData1();
    }

    /**
     * Reloads both area caches and refreshes currentVersion whenever a permission request returns,
     * whatever was granted; the loads still return early without consent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getAreaData();

        getAreaData1();
        currentVersion = UiCommon.INSTANCE.getCurrVersionName(this);
    }


    /**
     * Starts the skip countdown and posts the 6 s fallback routing. Scheduling the same TimerTask
     * twice, or using a cancelled Timer, throws IllegalStateException, which the empty catch
     * absorbs when goNext2 runs again.
     */
    private void goNext2() {
        try {
            timer.schedule(task, 1000, 1000);
        } catch (Exception e) {

        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                    App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
                    showGuiding();
                } else {
                    if (flag == 0) {
                        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                            LaunchActivity.this.finish();
                            return;
                        }
                        gotoMainActivity();
                    } else {

                        gotoMainActivity();
                        if (category.equals("applink_department_detail")) {
                            GroupDetailActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_activity_detail")) {
                            ActivityDetailActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_good_activity_detail")) {
                            BoutiqueActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_zyz_card")) {
                            MyNameCardActivity.go(LaunchActivity.this, id);
                        } else if (category.equals("applink_article_detail")) {
                            if (id.contains("http")) {
                                WebActivity.go(LaunchActivity.this, "", id);
                            } else {
                                WebActivity.go(LaunchActivity.this, id, "");
                            }

                        } else if (category.equals("applink_encode_url")) {
                            WebActivity.go(LaunchActivity.this, "", new String(Base64.decode(id, Base64.NO_WRAP)));
                        } else if (category.equals("applink_benefit_news_detail")) {
                            Intent intent = new Intent(LaunchActivity.this, WebArticleActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        } else if (category.equals("applink_weibo_detail")) {

                            if (!TextUtils.isEmpty(id)) {
                                GYShowDetailActivity.go(LaunchActivity.this, id);
                            } else {
                                GYShowDetailActivity.go(LaunchActivity.this, id);
                            }
                            UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                            uiHelper.callSign(id);
                        } else if (category.equals("applink_signin")) {
                            UIHelper uiHelper = new UIHelper(LaunchActivity.this);
                            uiHelper.callSign(id);
                        }

                    }

                }


            }
        };
        // The fallback routes even if the user never taps skip; 6000 ms is one second after the
        // countdown hides the button.
        handler.postDelayed(runnable, 6000);
    }


    /**
     * Countdown value, decremented before display: ticks show 3, 2, 1 and 0, then at -1 the timer
     * stops and the button hides, about 5 s after goNext2.
     */
    private int recLen = 4;
    /**
     * Shared with task; once cancelled it cannot schedule again.
     */
    Timer timer = new Timer();

    /**
     * Advert duration in ms set by getLoadPage; 3000 until a reply provides one.
     */
    private int city_advert_time = 3000;
    /**
     * goNext2 schedules it with a 1 s delay and a 1 s period; each run posts one countdown step.
     */
    TimerTask task = new TimerTask() {

        public void run() {

            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    recLen--;
                    return_time.setText(recLen + "s 跳过");
                    if (recLen > 5) {
                        return_time.setEnabled(false);
                    } else {
                        return_time.setEnabled(true);
                    }

                    // At -1 the timer is cancelled for good and the button is hidden; the posted
                    // fallback still routes afterwards.
                    if (recLen < 0) {
                        timer.cancel();
                        return_time.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * 1 after a forced update dialog, 0 for an optional one; read only when the download address
     * lacks http.
     */
    int version_update = 0;
    /**
     * Upgrade dialog handler: confirm opens updateUrl in a viewer app when it contains http, then
     * finishes and kills this process. Without http it shows an error tip and either finishes
     * (forced update) or continues with goNext. Cancel continues with goNext.
     */
    DialogListener upgradeListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {

            if (updateUrl.contains("http")) {
                Uri updateUri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, updateUri);
                startActivity(intent);
                LaunchActivity.this.finish();
                // killProcess ends this app process right after finish, so no later startup step
                // runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                UiCommon.INSTANCE.showTip("下载地址错误");

                if (version_update == 1) {
                    finish();
                } else {
                    goNext();
                }


            }

            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {

            goNext();

            dialog.cancel();
        }
    };

    /**
     * Behaves step for step like upgradeListener.
     */
    DialogListener listener2 = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {


            if (updateUrl.contains("http")) {
                Uri updateUri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, updateUri);
                startActivity(intent);
                LaunchActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                UiCommon.INSTANCE.showTip("下载地址错误");

                if (version_update == 1) {
                    finish();
                } else {
                    goNext();
                }


            }


            dialog.cancel();

        }

        @Override
        public void onCancl(Dialog dialog) {

            goNext();
            dialog.cancel();
        }
    };
    /**
     * Retry handler: confirm runs the update check again with currentVersion; cancel finishes and
     * kills the process.
     */
    DialogListener listener3 = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {

            getUpdateInfo(currentVersion);



            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());

            dialog.cancel();
        }

    };


    /**
     * Builds the consent dialog: a WebView showing the bundled conceal_confirm.html, with
     * JavaScript on and file access off. Its confirm and cancel buttons dismiss the dialog and
     * then call the given listeners. The dialog is 90% of the screen width.
     */
    public void showConcealConfirmDialog(Activity activity, Spanned msg,
                                         final View.OnClickListener confirmListener,
                                         final View.OnClickListener confirmListener2) {
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.confirm_dialog_concel_we, null);
        dialog.setContentView(view);
        // Outside taps do not close it, so the user answers with a button.
        dialog.setCanceledOnTouchOutside(false);
        WebView web = view.findViewById(R.id.tv_tips);

        web.getSettings().setJavaScriptEnabled(true);
        //禁止加载本地文件，防止文件泄露
        web.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These two settings exist from API 16 (JELLY_BEAN) on, hence the version check.
            web.getSettings().setAllowFileAccessFromFileURLs(false);
            web.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The page calls goWeb through the name "android"; the three other names are removed from
        // the WebView.
        web.addJavascriptInterface(new Jsbridge(), "android");
        web.removeJavascriptInterface("searchBoxjavaBridge_");
        web.removeJavascriptInterface("accessibility");
        web.removeJavascriptInterface("accessibilityTraversal");

        web.loadUrl("file:///android_asset/conceal_confirm.html");

        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmListener.onClick(v);
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmListener2.onClick(v);
            }
        });
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 400 is the unmeasured default. For example, a 1080-px wide display sets widthPixels to
        // 1080 and the dialog width to (int)(1080 × 0.9) = 972.
        if (widthPixels == 400) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
        }
        lp.width = (int) (widthPixels * (0.9));
        mWindow.setAttributes(lp);

        dialog.show();

    }

    /**
     * Methods callable from the consent page's JavaScript. goWeb opens the privacy policy for
     * "privacy_protocol" and the user agreement for any other argument, both in WebPreActivity.
     */
    public class Jsbridge {
        @JavascriptInterface
        public void goWeb(String str) {

            Intent intent = new Intent();
            Bundle params = new Bundle();
            if ("privacy_protocol".equals(str)) {
                intent = new Intent(LaunchActivity.this, WebPreActivity.class);
                params.putString("title", "隐私政策");
                params.putString("BUNDLE_KEY_URL", "https://api.example/article/detail-html/?web_id=h5&id=8e325fd0-c8ec-11eb-a87c-743a20269d5c");


            } else {
                intent = new Intent(LaunchActivity.this, WebPreActivity.class);
                params.putString("title", "用户协议");
                params.putString("BUNDLE_KEY_URL", "https://api.example/article/detail-html/?web_id=h5&id=b3796c56-c8ec-11eb-a87c-743a20269d5c");
            }
            // Both pages are opened with model just_check.
            params.putString("model", "just_check");
            intent.putExtras(params);
            startActivity(intent);
        }
    }

    /**
     * Chooses by the stored isReadConceal value: "yes" goes on to the update check, null or empty
     * shows the consent dialog, and any other value (such as the "no" written on refusal) goes
     * straight to the main screen.
     */
    private void openPrivacyWindow() {
        if (SharedPreferencesUtils.getShareData("isReadConceal") != null && SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
            App.me.onPrivacyAgreed();
            checkRunningInEmulatorAfterPrivacy();
            getUpdateInfo(currentVersion);

        } else if (TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal"))) {
            showConcealConfirmDialog(this, Html.fromHtml("<div> " +
                            "<p style='text-indent:2;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;感谢您对We志愿的信任与支持！We志愿非常重视用户的隐私保护和个人信息保护。</p>" +
                            " <p style='text-indent:2;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;我们依据最新的法律法规要求，更新并制定了<font  color = '#20B395'><click>《We志愿隐私政策》</click></font>，请您在使用We志愿APP服务前，务必仔细阅读并理解该协议，您同意并接受全部协议后可开始使用我们的服务。</p> "),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Agreeing stores yes so later launches skip the dialog, then follows
                            // the same path as the stored-yes case.
                            SharedPreferencesUtils.putShareData("isReadConceal", "yes");
                            App.me.onPrivacyAgreed();
                            checkRunningInEmulatorAfterPrivacy();
                            getUpdateInfo(currentVersion);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Refusal stores no, so later launches go straight to the main screen
                            // without asking again.
                            SharedPreferencesUtils.putShareData("isReadConceal", "no");
                            continueWithoutPrivacyConsent();

                        }
                    }
            );
        } else {

            continueWithoutPrivacyConsent();
        }
    }

    /**
     * Exit used whenever consent is missing: sets FirstRun to false so the guide never shows,
     * cancels the fallback, and opens the main screen without deep-link routing.
     */
    private void continueWithoutPrivacyConsent() {
        App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        gotoMainActivity();
    }

    /**
     * Starts the device emulator check through DeviceUtils, only after consent.
     */
    private void checkRunningInEmulatorAfterPrivacy() {
        DeviceUtils.getInstance().checkIsRunningInEmulator(this, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String emulator) {
            }


        });
    }

    /**
     * Removes the pending fallback so it cannot route from a destroyed activity; goNext2 sets
     * handler before runnable, so handler is set whenever runnable is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
