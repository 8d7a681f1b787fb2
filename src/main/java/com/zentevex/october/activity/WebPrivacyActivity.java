/*
 * Shows a web page with an agree and a decline button; on agree it posts the user's volunteer id
 * to the server, then records consent and signs the user in. The launcher go passes title, URL,
 * share data and three login strings as extras. onCreate reads them, appends app query parameters
 * to the URL, writes four cookies for it and loads it. The web view client records each starting
 * page in pageUrl, and each method of the JavaScript bridge class JS checks it so that it acts
 * only for pages whose host matches the opened URL. Back, close and title views follow the
 * navigation, and images can be saved to the gallery from a long press or from a screenshot the
 * page requests.
 */
package com.zentevex.october.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.login.Register2Activity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The start URL mUrl is rewritten in onCreate to include the appended parameters, and every later
 * comparison against the view's URL uses that rewritten form.
 */
public class WebPrivacyActivity extends ExActivity {

    private WebView webView;
    private String zyzid;
    private String token;
    private String sharetoken;
    private TextView agree;
    private TextView no_agree;
    private ShareUtil shareUtil;
    private JSObject jsobject;
    private String mTitle;
    private TextView tvTitle;
    private ImageView btnRight;
    private TextView tvClose;
    /**
     * Set on each long press and read later by listener2 when the user confirms, so it holds the
     * image of the most recent long press.
     */
    private WebView.HitTestResult hitTestResult;
    private String mUrl;
    private String mIcon;
    private String mDescribe;
    /**
     * Extra keys written by go and read by onCreate; zyzid, token and sharetoken travel under
     * literal keys instead.
     */
    public static String BUNDLE_KEY_TITLE = "WebActivity_BUNDLE_KEY_TITLE";
    public static String BUNDLE_KEY_URL = "WebActivity_BUNDLE_KEY_URL";
    public static String BUNDLE_KEY_ICON = "WebActivity_BUNDLE_KEY_ICON";
    public static String BUNDLE_KEY_DESCRIBE = "WebActivity_BUNDLE_KEY_DESCRIBE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_privacy);
        shareUtil = new ShareUtil(this);
        agree = findViewById(R.id.agree);
        no_agree = findViewById(R.id.no_agree);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                setAgree();
            }
        });


        // Declining just closes the screen; nothing is written here, unlike the agree path.
        no_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish();
            }
        });
        // Absent extras come back as null; zyzid is later sent as the volunteer id in setAgree,
        // and the three login strings are passed on to logIn.
        zyzid = getIntent().getStringExtra("zyzid");
        token = getIntent().getStringExtra("token");
        sharetoken = getIntent().getStringExtra("sharetoken");
        mTitle = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        mIcon = getIntent().getStringExtra(BUNDLE_KEY_ICON);
        mDescribe = getIntent().getStringExtra(BUNDLE_KEY_DESCRIBE);
        webView = findViewById(R.id.webview);
        // Pages may not read local files, and from API 16 the two calls below also keep file URLs
        // from reaching other files or other origins.
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, instead of blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //自定义沉浸式导航栏
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);

        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving from the start page, or with no history, closes the screen; otherwise it
                // steps back once and sets the close button from the URL left in the view, hiding
                // it at the start page or when no history remains.
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        finish();
                    } else {
                        webView.goBack();
                        if (webView.canGoBack()) {
                            if (webView.getUrl().equals(mUrl)) {
                                tvClose.setVisibility(View.GONE);
                            } else {
                                tvClose.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvClose.setVisibility(View.GONE);
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        btnRight = findViewById(R.id.btnRight);
        // The share button appears only when an icon was passed, and a missing description falls
        // back to the title.
        if (!TextUtils.isEmpty(mIcon)) {
            btnRight.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mDescribe)) {
            mDescribe = mTitle;
        }
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing uses mUrl, which by the time of a click already includes the appended
                // parameters.
                if (mUrl != null) {
                    shareUtil.open(mTitle, mUrl, mIcon, mDescribe);
                }
            }
        });
        tvClose = findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);

        // Milliseconds since the epoch, appended as time so each opening produces a distinct URL.
        Long currentTime = (new Date()).getTime();
        if (!TextUtils.isEmpty(mUrl)) {
            // Picks the separator: a URL that already has a query gets & and one without gets ?,
            // so page?x=1 becomes page?x=1&app_id=9&app_zyzid=... while page becomes
            // page?app_id=9&app_zyzid=...; a missing login id reads the null default and is
            // appended as the text null.
            if (mUrl.contains("?")) {
                mUrl = mUrl + "&app_id=9&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.Loc_City.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(this) + "&time=" + currentTime;
            } else {
                mUrl = mUrl + "?app_id=9&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.Loc_City.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(this) + "&time=" + currentTime;
            }
            // Each call stores one name=value cookie for the URL, and all four are written before
            // loadUrl so the first request carries them; the city cookie reads select_city while
            // the query above reads Loc_City.
            synCookies(this, mUrl, "__zyh_app_id__=android");
            synCookies(this, mUrl, "__zyh_app_token__=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
            synCookies(this, mUrl, "__zyh_app_city_id__=" + App.me.select_city.id);
            synCookies(this, mUrl, "__zyh_app_version__=" + UiCommon.INSTANCE.getCurrVersionName(this));
            webView.loadUrl(mUrl);
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(webChromeClient);
        // This client replaces the one set just above, so it is the one in effect; it keeps the
        // page tracking of MyWebViewClient and cancels any SSL error, so a page with a certificate
        // problem doesn't load.
        webView.setWebViewClient(new MyWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is on for the start page; MyWebViewClient switches it per URL afterwards.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);//开启localStorge
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDisplayZoomControls(false);
        // Exposes the methods of JS to pages as window.android.
        webView.addJavascriptInterface(new JS(), "android");
        // Drops the three names that older platform WebViews register on their own, leaving the
        // android bridge added above.
        webView.removeJavascriptInterface("searchBoxjavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only image hits open the save dialog, and the listener returns true either way,
                // consuming the long press.
                hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框 dialog
                    UiCommon.INSTANCE.showDialog5(WebPrivacyActivity.this, "保存图片到本地", listener2, "取消", "确认");
                }
                return true;
            }
        });
    }

    /**
     * Confirming downloads the image URL from the last hit test, and the finished path is passed
     * on through handler rather than handled in the callback.
     */
    DialogListener listener2 = new DialogListener() {

        @Override
        public void onConfirm(Dialog dialog) {
            DownPicUtil.downPic(hitTestResult.getExtra(), new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {  //下载完成之后，刷新图库
                    // Message.obtain takes a pooled message, and the saved file path rides in obj.
                    Message msg = Message.obtain();
                    msg.obj = s;
                    handler.sendMessage(msg);
                }
            });
            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper, which the gallery broadcast and toast then use whatever thread the download
     * callback ran on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String path = (String) msg.obj;
            // 其次把文件插入到系统图库
            String[] separated = path.split("/");
            // The display name is the last path segment: a path ending in /Zyh/123.png gives
            // 123.png.
            String fileName = separated[separated.length - 1];
            try {
                // A failed insert is only logged; the scan broadcast and the success toast still
                // follow.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, fileName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            Toast.makeText(WebPrivacyActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Takes the title from the view and sets the close button, hidden on the start URL and
            // shown on any other page.
            tvTitle.setText(view.getTitle());

            if (webView.getUrl().equals(mUrl)) {
                tvClose.setVisibility(View.GONE);
            } else {
                tvClose.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * @param context： 上下文对象;
     * @param url：     待设置cookie的h5地址;
     * @param cookies： “__zyh_app_id__=android”等，可为多个;
     */
    public void synCookies(Context context, String url, String cookies) {
        // createInstance has to run before the getInstance call below, which otherwise throws;
        // sync then flushes the cookie store.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie string is stored as given, so callers pass it in name=value form.
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }


    private void setAgree() {
        // The loading dialog is closed in onSuccess, both before and after parsing, and in
        // onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("volunteerid", zyzid);

        // The endpoint is App.VMS_URL followed by a path kept in string resources, and ZyhHttp
        // turns the map into the post parameters.
        OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_saveXEvo))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // s 即为所需要的结果
                        DialogToast.dialogdismiss();
                        // A null body skips parsing and leaves the screen open.
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean publicBean = gson.fromJson(s, PublicBean.class);
                            if (publicBean != null) {
                                // Only the code 0000 counts as agreement; any other code shows the
                                // server's message and leaves the screen open so the user can
                                // retry.
                                if (publicBean.getErrCode().equals("0000")) {
                                    // Consent is stored first, then the user is signed in with the
                                    // three strings passed to go, the remaining login arguments
                                    // being empty.
                                    SharedPreferencesUtils.putShareData("isReadConceal", "yes");
                                    App.me.onPrivacyAgreed();
                                    App.me.loginCenter2.logIn(zyzid, token,
                                            sharetoken, "", "",
                                            "", "", "", "", "", "");
                                    // These static handlers may be null when their screens don't
                                    // exist, so message 1 goes only to those present.
                                    if (MainActivity.huanxinHandler != null) {
                                        MainActivity.huanxinHandler.sendEmptyMessage(1);
                                    }
                                    if (MainActivity.stompHandler != null) {
                                        MainActivity.stompHandler.sendEmptyMessage(1);
                                    }
                                    if (PersonalViewControler.mHandler != null) {
                                        PersonalViewControler.mHandler.sendEmptyMessage(1);

                                    }
                                    // Any open login or register screens are finished too, so none
                                    // of them remains behind this one once it closes.
                                    if (LoginActivity.mLoginActivity != null) {
                                        LoginActivity.mLoginActivity.finish();
                                    }
                                    if (RegisterActivity.mRegisterAcitivity != null) {
                                        RegisterActivity.mRegisterAcitivity.finish();
                                    }
                                    if (Register2Activity.mRegister2Activity != null) {
                                        Register2Activity.mRegister2Activity.finish();
                                    }
                                    MainActivity.position = 3;
                                    WebPrivacyActivity.this.finish();
                                } else {
                                    DialogToast.showFailureToastShort(publicBean.getMessage());
                                }
                            } else {
                                DialogToast.showFailureToastShort("请求失败");
                            }
                            DialogToast.dialogdismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or server failures land here; the screen stays open, so agree
                        // can be pressed again.
                        DialogToast.showFailureToastShort("请求失败");
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * The page on screen, set as each page starts; read by the bridge, whose calls come on their
     * own thread.
     */
    private volatile String pageUrl;

    /**
     * The bridge answers pages of the site the screen was opened on, not pages of other hosts
     * reached from them.
     */
    private boolean onOpenedSite() {
        // String.valueOf turns a null URL into the text null, which has no host, so the check
        // fails until onPageStarted has set pageUrl; hosts must match exactly, so a page on
        // b.example opened from a.example, or on a subdomain of it, is refused.
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        return host != null && host.equals(Uri.parse(String.valueOf(mUrl)).getHost());
    }

    class JS {
        @JavascriptInterface
        public void getLocation() {
            // Work moves to the UI thread because bridge calls arrive on another thread, while the
            // WebView must be used from its own thread.
            if (!onOpenedSite()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /*
                     * { longitude：'经度',
                     * latitude: ‘纬度’,
                     * province：‘省’,
                     * city：'城市'，
                     * district：'地区'，
                     * street： ‘街道’，
                     * currentaddress：'定位中心点'}
                     */
                    App.me.initLocationManager();
                    // The fields below are read right after locating starts, so they hold whatever
                    // App last stored rather than waiting for a new position.
                    App.me.startLocating(true);
                    String msg = "{" +
                            "\"longitude\":" + "\"" + App.me.earth_lnt + "\"" + "," +
                            "\"latitude\":" + "\"" + App.me.earth_lat + "\"" + "," +
                            "\"province\":" + "\"" + App.me.province + "\"" + "," +
                            "\"city\":" + "\"" + App.me.city + "\"" + "," +
                            "\"district\":" + "\"" + App.me.district + "\"" + "," +
                            "\"street\":" + "\"" + App.me.street + "\"" + "," +
                            "\"currentaddress\":" + "\"" + App.me.address + "\"" +
                            "}";
                    // Backslashes are doubled before quotes are escaped, so the backslashes added
                    // for quotes aren't doubled again; a value like O'Brien arrives as O\'Brien
                    // inside the single-quoted argument.
                    webView.loadUrl("javascript:getLocationCallbackFun('" + msg.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo() {
            if (!onOpenedSite()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A second host check, made on the UI thread against the view's current URL
                    // since the page may have changed after pageUrl was read; a null URL or a
                    // mismatched host sends nothing.
                    String current = webView.getUrl();
                    if (current == null || mUrl == null || !TextUtils.equals(Uri.parse(current).getHost(), Uri.parse(mUrl).getHost())) {
                        return;
                    }
                    // The same four values set as cookies in onCreate, returned as a JSON string
                    // to getUserInfoCallbackFun.
                    String msg = "{" +
                            "\"__zyh_app_id__\":" + "\"" + "android" + "\"" + "," +
                            "\"__zyh_app_token__\":" + "\"" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "\"" + "," +
                            "\"__zyh_app_city_id__\":" + "\"" + App.me.select_city.id + "\"" + "," +
                            "\"__zyh_app_version__\":" + "\"" + UiCommon.INSTANCE.getCurrVersionName(WebPrivacyActivity.this) + "\"" +
                            "}";
                    webView.loadUrl("javascript:getUserInfoCallbackFun('" + msg + "')");
                }
            });
        }

        @JavascriptInterface
        public void screenshot() {
            if (!onOpenedSite()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Draws the whole captured page into an ARGB_8888 bitmap of the picture's
                    // size, so memory grows with page length: a page 1080 wide and 5000 tall takes
                    // 1080 × 5000 × 4 bytes, about 21.6 MB.
                    Picture picture = webView.capturePicture();
                    Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture
                            .getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    picture.draw(canvas);
                    if (bitmap != null) {
                        try {
                            // Saves the PNG under a Zyh folder at the external storage root, named
                            // by the current milliseconds, then broadcasts a media scan so the
                            // gallery lists it; any exception while writing shows the failure
                            // toast instead.
                            String root_Dir = Environment.getExternalStorageDirectory().getPath();
                            File file = new File(root_Dir + "/Zyh");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String SAVEPAHT = file + File.separator + System.currentTimeMillis() + ".png";
                            File imageFile = new File(SAVEPAHT);
                            // 打开文件
                            FileOutputStream out = new FileOutputStream(imageFile);
                            // 将位图压缩到指定的流
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            //刷新
                            out.flush();
                            //关闭流
                            out.close();
                            DialogToast.showSuccessToastShort("图片保存成功");
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(imageFile);
                            mediaScanIntent.setData(contentUri);
                            WebPrivacyActivity.this.sendBroadcast(mediaScanIntent);
                        } catch (Exception e) {
                            DialogToast.showFailureToastShort("图片保存失败");
                        }
                    }
                }
            });
        }

/**
         *  打开微信小程序，第一个参数是小程序内的页面路径，第二个参数是微信小程序的原始id
         *
         * @param url
         * @param id
         */

    @JavascriptInterface
    public void openWeChatApplet(String url,String id) {
        if (!onOpenedSite()) return;
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
           // Builds a request for the release build of the mini program, taking the original id
           // and page path from the page, and sends it through App.api.
           WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id;                    // 填小程序原始id
            req.path = url;                       //路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            App.api.sendReq(req);
        }
         });

}
    @JavascriptInterface
    public void HtmlcallJava2(String text) {
        // Shows the page's text as a short toast once the host check passes.
        if (!onOpenedSite()) return;
        Toast.makeText(WebPrivacyActivity.this, text, Toast.LENGTH_SHORT).show();
    }
}

    public class JSObject {
    public void HtmlcallJava2(String str) {
        Toast.makeText(WebPrivacyActivity.this, str, Toast.LENGTH_SHORT).show();
    }
}

@JavascriptInterface
public void callAndroid(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
}

/**
 * Resets the nav view, sets the back icon with an empty click handler and shows mTitle as the
 * title.
 */
private void customNavBar(CustomNavView navView) {
    navView.reset();
    navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
    navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {  //left item
        }
    });

    navView.getTitleView().setText(mTitle);
}

@Override
public void onBackPressed() {
    // Hardware back follows the same rules as the back button set up in onCreate.
    if (webView.canGoBack()) {
        if (webView.getUrl().equals(mUrl)) {
            super.onBackPressed();
        } else {
            webView.goBack();
            if (webView.canGoBack()) {
                if (webView.getUrl().equals(mUrl)) {
                    tvClose.setVisibility(View.GONE);
                } else {
                    tvClose.setVisibility(View.VISIBLE);
                }
            } else {
                tvClose.setVisibility(View.GONE);
            }
        }
    } else {
        super.onBackPressed();
    }
}


private class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // JavaScript is turned off for file URLs and on for any other, both when a link is
        // followed and when a page finishes; returning the default result lets the view load the
        // URL itself.
        if (url.startsWith("file://")) {
            view.getSettings().setJavaScriptEnabled(false);
        } else {
            view.getSettings().setJavaScriptEnabled(true);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url.startsWith("file://")) {
            view.getSettings().setJavaScriptEnabled(false);
        } else {
            view.getSettings().setJavaScriptEnabled(true);
        }
        super.onPageFinished(view, url);
        // The title is rewritten only when it differs ignoring case, so a matching title already
        // set by onReceivedTitle is left as is.
        if (!tvTitle.getText().toString().equalsIgnoreCase(view.getTitle())) {
            tvTitle.setText(view.getTitle());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // JavaScript is switched on for every new page, and pageUrl is recorded here for the
        // bridge host check.
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
        pageUrl = url;
        try {
            // Compares the decoded URL with mUrl, so a percent-encoded form of the start URL, such
            // as %20 for a space, still counts as the start and hides the close button.
            if (mUrl.equals(URLDecoder.decode(url, "UTF-8"))) {
                tvClose.setVisibility(View.GONE);
            } else {
                tvClose.setVisibility(View.VISIBLE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

    }
}

@Override
protected void onPause() {
    super.onPause();
    // Locating that getLocation started is stopped when the screen pauses and again on destroy,
    // whenever App holds a location client.
    if (App.me.mLocationClient != null) {
        App.me.startLocating(false);
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();
    if (App.me.mLocationClient != null) {
        App.me.startLocating(false);
    }
}

public static void go(Context context, String title, String mUrl, String icon, String describe, String zyzid, String token, String sharetoken) {
    // A null or empty URL starts nothing; otherwise the extras are written under the keys onCreate
    // reads.
    if (!TextUtils.isEmpty(mUrl)) {
        Intent intent = new Intent(context, WebPrivacyActivity.class);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_URL, mUrl);
        intent.putExtra(BUNDLE_KEY_ICON, icon);
        intent.putExtra(BUNDLE_KEY_DESCRIBE, describe);
        intent.putExtra("zyzid", zyzid);
        intent.putExtra("token", token);
        intent.putExtra("sharetoken", sharetoken);
        context.startActivity(intent);
    }
}
}
