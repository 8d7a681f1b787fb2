/*
 * Shows one web page in a WebView under a native toolbar and exposes a JavaScript bridge named
 * android, through which page scripts trigger native sharing, sign-in checks, image saving,
 * location, dialing and navigation to other screens. onCreate reads the URL and id from the
 * launching intent and configures the WebView; when no id is given it calls ToWeb, which stores
 * the login cookies and loads the URL with a token header. Each page start records pageUrl and
 * re-applies the cookies, and every method marked @JavascriptInterface first checks through
 * onOpenedSite that the current page's host matches the opened URL's host. Picker and scanner
 * results come back through onActivityResult, and onDestroy clears pending handler messages, all
 * cookies and the private database folder.
 */
package com.zentevex.october.pages.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zentevex.october.AndroidBug5497Workaround;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Keeps two toolbar sets, web_* for the normal layout and weball_* for the full layout, and
 * updates the close buttons of both together so whichever is visible stays correct.
 */
public class WebPreActivity extends ExActivity {

    private WebView webView;
    /**
     * Request codes for the two file chooser paths; onActivityResult uses them to decide which
     * pending callback, mUploadMessage or mUploadMessageForAndroid5, gets the picked file.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Each pending upload callback is stored when a chooser opens and set back to null once
     * answered, so a second result for the same request is ignored.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private FrameLayout viewAll;
    private FrameLayout fullscreenContainer;
    /**
     * customView is non-null only while a page's full-screen view is shown; showCustomView refuses
     * a second one while it is set, and hideCustomView returns early when it is null.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ShareUtil shareUtil;
    private View content;
    private Boolean isShare = false;
    /**
     * Set to false right after shouldOverrideUrlLoading hands a non-http link to another app, so
     * the download listener skips the next download start; the listener sets it back to true on
     * every call.
     */
    private Boolean isDownload = true;

    /**
     * Static so they can be reached without an instance; each onCreate replaces them with handlers
     * bound to the newest instance. A message to mHandler reloads the page through ToWeb, a
     * message to latHandler pushes the stored location to the page.
     */
    public static Handler mHandler;
    public static Handler latHandler;

    //扫码
    private static final int WEB_SCAN = 88;

    /**
     * Storage permission checked before a share or a sign-in check started from the page.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private TextView webTitle;
    private ImageView web_share, web_close, web_return;
    private RelativeLayout web_top;
    private ImageView weball_share, weball_close, weball_return;
    private RelativeLayout weball_top;

    /**
     * Share fields filled by the bridge's JSshareUtil before any permission prompt, so
     * onRequestPermissionsResult can open the same share after the grant.
     */
    private String describe;
    private String icon;
    private String title;
    private String share_url;

    private TextView tvTitle, tvClose;

    /**
     * Created on the UI thread by the bridge's getLocation when both location permissions are
     * granted.
     */
    private LocationClient mLocationClient;

    private Long time;

    /**
     * Set by the page start and page finish callbacks; their difference is logged as the load time
     * of each page.
     */
    private long starttime, endtime;

    /**
     * "0" makes ToWeb show web_top and hide weball_top; any other value does the opposite.
     */
    private String isFull = "0";

    /**
     * callSign acts only while this is true; the sign request callbacks set it back to true when
     * they end without opening the result screen.
     */
    private boolean isLoadOver = true;

    /**
     * Intent extra keys written by go and read back in onCreate.
     */
    public static String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    public static String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";

    private String mId, mUrl, mTitle, mDescribe, mIcon, mShare_url;

    private PermissionChecker permissionChecker;

    /**
     * Second checker used for the first web screen's storage prompt and the bridge's location
     * prompt; it receives permissionChecker to hand on to.
     */
    private Permission1Checker permission1Checker;

    private boolean isSetTitle = false;

    /**
     * Called from onCreate; binds the static mHandler to this instance, so a message always
     * reaches the most recently created screen.
     */
    public void getHandler() {
        mHandler = new MyHandler(this);
    }

    /**
     * Holds the activity only weakly, so pending messages do not keep a closed screen alive; a
     * message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<Context> reference;
        private final WeakReference<WebPreActivity> mActivity;

        public MyHandler(WebPreActivity activity) {
            mActivity = (new WeakReference<WebPreActivity>
                    (activity));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WebPreActivity activity = mActivity.get();
            if (activity != null) {
                //刷新页面
                activity.ToWeb();
            }
        }
    }

    /**
     * Called from onCreate; binds the static latHandler to this instance.
     */
    public void getFaseHandler() {
        latHandler = new MyLatHandler(this);
    }

    /**
     * Builds JSON text from the app-wide location fields in App.me and runs the page's
     * getLocationCallbackFun with it. Example: longitude 120.1 and latitude 30.2 give text
     * starting {"longitude":"120.1","latitude":"30.2", followed by the province, city, district,
     * street and address fields.
     */
    static class MyLatHandler extends Handler {
        WeakReference<Context> reference;
        private final WeakReference<WebPreActivity> mActivity;

        public MyLatHandler(WebPreActivity activity) {
            mActivity = (new WeakReference<WebPreActivity>
                    (activity));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WebPreActivity activity = mActivity.get();

            String text = "{" +
                    "\"longitude\":\"" + App.me.earth_lnt + "\"," +
                    "\"latitude\":\"" + App.me.earth_lat + "\"," +
                    "\"province\":\"" + App.me.province + "\"," +
                    "\"city\":\"" + App.me.city + "\"," +
                    "\"district\":\"" + App.me.district + "\"," +
                    "\"street\":\"" + App.me.street + "\"," +
                    "\"currentaddress\":\"" + App.me.address + "\"" +
                    "}";
            if (activity != null) {

                // The JSON travels as a single-quoted string literal inside a javascript: URL, so
                // the page receives it as text and must parse it itself.
                activity.webView.loadUrl("javascript:getLocationCallbackFun('" + text + "')");
            }
        }
    }


    /**
     * Confirm handler for the long-press save dialog: it reads the image URL from hitTestResult,
     * downloads it and posts the saved path to handler, which adds the file to the gallery. Cancel
     * only closes the dialog.
     */
    DialogListener listener2 = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {

            // hitTestResult is stored by the long-click listener just before this dialog opens, so
            // it refers to the image that was pressed.
            String picUrl = hitTestResult.getExtra();
            DownPicUtil.downPic(picUrl, new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {
                    //下载完成
                    Message message = Message.obtain();
                    message.obj = s;
                    // The download callback does no gallery work itself; the path goes to handler,
                    // which was created with the activity and runs on that thread's looper.
                    handler.sendMessage(message);
                }
            });
            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();

        }
    };

    private WebView.HitTestResult hitTestResult;
    Handler handler = new MyPicHandler(this);

    /**
     * Receives the path of a downloaded image, copies it into the media store under its file name,
     * asks the media scanner to index it and shows a success toast.
     */
    static class MyPicHandler extends Handler {

        WeakReference<Context> reference;
        private final WeakReference<WebPreActivity> mActivity;

        public MyPicHandler(WebPreActivity activity) {
            mActivity = (new WeakReference<>
                    (activity));

        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WebPreActivity activity = mActivity.get();

            String path = (String) msg.obj;


            // 把文件插入到系统图库
            String[] pathSplit = path.split("/");
            // The last path segment becomes the gallery title; for a path ending in /Zyh/123.jpg
            // the title is 123.jpg.
            String fileName = pathSplit[pathSplit.length - 1];
            // A failed insert is only printed; the scan broadcast and the success toast still
            // follow.
            try {
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), path,
                        fileName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 通知图库更新
            activity.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            Toast.makeText(activity,
                    "图片保存图库成功", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Only request code 0 is handled: if every requested permission was granted, the share stored
     * by JSshareUtil opens with its saved title, URL, icon and description; otherwise the
     * checker's explanation dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(title, share_url, icon, describe);
                } else {
                    permissionChecker.showDialog();
                }
                break;
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        AndroidBug5497Workaround.assistActivity(this);
        web_top = findViewById(R.id.web_top);
        web_return = findViewById(R.id.web_return);
        webTitle = findViewById(R.id.title);
        web_close = findViewById(R.id.web_close);
        web_share = findViewById(R.id.web_share);
        weball_top = findViewById(R.id.weball_top);
        weball_return = findViewById(R.id.weball_return);
        weball_close = findViewById(R.id.weball_close);
        weball_share = findViewById(R.id.weball_share);
        // The status bar is drawn over the content; the layout is set before this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Both static handlers are bound before any page loads, so messages sent from now on reach
        // this screen.
        getHandler();
        getFaseHandler();
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
        permission1Checker = new Permission1Checker(this);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage(getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
        shareUtil = new ShareUtil(this);
        // An id or URL that is null, empty or the literal text "null" is treated as missing
        // further down.
        mId = getIntent().getStringExtra(BUNDLE_KEY_ID);
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        mTitle = getIntent().getStringExtra("title");
        webTitle.setText(mTitle);
        webView = findViewById(R.id.webview);
        // 禁用访问 file 协议
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            // 禁用 file 协议跨域访问
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        content = findViewById(R.id.content);
        viewAll = findViewById(R.id.fl_all);

        // Downloads are not saved by the WebView; the download URL is handed to whichever app
        // handles a browsable view intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // isDownload is false only right after a non-http link was sent to another app,
                // and that one download start is skipped; every call resets the flag to true.
                if (isDownload) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                isDownload = true;
            }
        });

        // Compatibility mode lets an https page load some plain http content instead of blocking
        // all of it.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Back button of the normal toolbar: it closes the screen when there is no history or when
        // the page is the opened URL itself; otherwise it steps back one page and updates the
        // close buttons.
        findViewById(R.id.web_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    // Exact string match, so a URL that differs only by a trailing slash or a
                    // query counts as another page.
                    if (webView.getUrl().equals(mUrl)) {
                        finish();
                    } else {
                        webView.goBack();
                        // After stepping back, close buttons are hidden when there is no further
                        // history or the page equals mUrl, and shown otherwise.
                        if (webView.canGoBack()) {
                            if (webView.getUrl().equals(mUrl)) {
                                web_close.setVisibility(View.GONE);
                                weball_close.setVisibility(View.GONE);
                            } else {
                                web_close.setVisibility(View.VISIBLE);
                                weball_close.setVisibility(View.VISIBLE);
                            }
                        } else {
                            web_close.setVisibility(View.GONE);
                            weball_close.setVisibility(View.GONE);
                        }
                    }
                } else {
                    finish();
                }
            }
        });

        // Same back logic for the full toolbar; both buttons update the close buttons of both
        // toolbars so they stay in step.
        findViewById(R.id.weball_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        finish();
                    } else {
                        webView.goBack();
                        if (webView.canGoBack()) {
                            if (webView.getUrl().equals(mUrl)) {
                                web_close.setVisibility(View.GONE);
                                weball_close.setVisibility(View.GONE);
                            } else {
                                web_close.setVisibility(View.VISIBLE);
                                weball_close.setVisibility(View.VISIBLE);
                            }
                        } else {
                            web_close.setVisibility(View.GONE);
                            weball_close.setVisibility(View.GONE);
                        }
                    }
                } else {
                    finish();
                }
            }
        });

        // Share buttons open the share panel with the m* share fields; the only check is that a
        // URL was passed in.
        web_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl != null) {
                    shareUtil.open(mTitle, mShare_url, mIcon, mDescribe);
                }
            }
        });
        weball_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl != null) {
                    shareUtil.open(mTitle, mShare_url, mIcon, mDescribe);
                }
            }
        });
        // Close buttons leave the screen at once, whatever history the WebView holds.
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        weball_close.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loads at once only when no id is given and the URL is usable; example: id "null" with an
        // https URL calls ToWeb, id "null" with URL "null" closes the screen. With an id set,
        // nothing loads here and the page waits for a message to mHandler.
        if (TextUtils.isEmpty(mId) || mId.equals("null")) {
            if (!TextUtils.isEmpty(mUrl) && !mUrl.equals("null")) {
                ToWeb();
            } else {
                finish();
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e("webview加载文章结束耗时::::", "" + System.currentTimeMillis());
            }

            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.e("webview加载文章开始耗时::::", "" + System.currentTimeMillis());
            }
        });
        // Tracks the page on screen and times each load: page start stores pageUrl for the
        // bridge's host check, re-applies the login cookies and records starttime, and page finish
        // logs the elapsed time.
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e("获取cookie链接url::::", s);
                endtime = System.currentTimeMillis();
                Log.e("webview获取cookie链接结束耗时:", "" + (endtime - starttime));
            }

            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                pageUrl = s;
                // setCookie always writes against mUrl, whatever page is starting.
                setCookie();
                Log.e("webview设置cookie开始耗时:", "" + System.currentTimeMillis());
                starttime = System.currentTimeMillis();
            }

            // Any certificate error cancels the load; the user is not offered a way to continue.
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http:// 或 https:// 开头的使用 WebView 加载，否则交给系统打开。
                if (url.startsWith("file://")) {
                    // JavaScript is switched per navigation: off for file: URLs and on for every
                    // other scheme, and the setting stays until the next navigation changes it.
                    view.getSettings().setJavaScriptEnabled(false);
                } else {
                    view.getSettings().setJavaScriptEnabled(true);
                }
                // Non-http schemes such as tel: or an app scheme go to another app through a view
                // intent, opened in a new task.
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        WebPreActivity.this.startActivity(intent);
                        // isDownload false makes the download listener ignore the next download
                        // start.
                        isDownload = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // true stops the WebView from loading the URL itself, also when no app could
                    // take it and the exception was only printed.
                    return true;
                }
                // http and https URLs load in this WebView.
                return false;
            }
        });
        // Fits wide pages to the screen, keeps DOM storage and databases on, allows zoom without
        // on-screen controls, lets media play without a tap, and lets scripts open windows, which
        // onCreateWindow routes back into this same WebView.
        webView.setWebChromeClient(wvcc);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);

        // Geolocation answers remembered by onGeolocationPermissionsShowPrompt are kept in this
        // private folder, the same folder onDestroy clears.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 启用地理定位
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        // The application cache lives in the app's cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);

        //设置长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits, plain or wrapped in a link, open the save dialog, and listener2
                // reads the URL back from this field. Returning true consumes every long press,
                // including presses on text and links.
                hitTestResult = webView.getHitTestResult();

                //判断点击事件
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {// 如果是图片类型或者是带有图片链接的类型
                    //　下载图片
                    UiCommon.INSTANCE.showDialog5(WebPreActivity.this, "保存图片到本地", listener2, "取消", "确认");

                }
                return true;
            }
        });
        // JavaScript and the bridge depend on the opened URL: the partner API host gets neither,
        // the department join page gets both, and any other URL gets both and also counts toward
        // App.webcount, which drives the storage permission prompt.
        if (mUrl != null && mUrl.contains("http://api.partner-site.example/")) {
            webView.getSettings().setJavaScriptEnabled(false);
        } else if (mUrl.contains("https://m.app-portal.example/html/department-apply/nb-join.html")) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JS(), "android");
            // Removes the three interface names that older system WebViews add to every page on
            // their own.
            webView.removeJavascriptInterface("searchBoxjavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JS(), "android");
            webView.removeJavascriptInterface("searchBoxjavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // With App.webcount at 1 after the increment, the explaining permission dialog
            // appears; from 2 on, a missing storage permission only shows a short toast.
            App.webcount++;
            if (App.webcount <= 1) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission1Checker.showDialog(this, "web100", permissionChecker);
                }
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "未开启存储权限，暂不能读取或保存文件。", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Landscape hides the status bar by setting FLAG_FULLSCREEN; portrait clears it and forces the
     * non-fullscreen flag. Works together with fullScreen, which flips orientation when a page
     * enters or leaves full-screen video.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * Shows the toolbar chosen by isFull, stores the login cookies for mUrl, then loads mUrl with
     * the stored token also sent as the __zyh_app_token__ request header, so the token reaches the
     * server both as header and as cookie.
     */
    @SuppressLint("NewApi")
    private void ToWeb() {
        if (isFull.equals("0")) {
            web_top.setVisibility(View.VISIBLE);
            weball_top.setVisibility(View.GONE);
        } else {
            web_top.setVisibility(View.GONE);
            weball_top.setVisibility(View.VISIBLE);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("url", mUrl);
        time = new Date().getTime();


        setCookie();
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("__zyh_app_token__", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
        webView.loadUrl(mUrl, hashmap);
    }

    /**
     * Writes three cookies on mUrl: app id android, the stored login token and the app version
     * name. Java string joining turns a missing token into the cookie text __zyh_app_token__=null.
     */
    private void setCookie() {
        // CookieSyncManager must exist before getInstance is used on older releases; the sync or
        // flush before writing pushes earlier cookie changes to storage.
        CookieSyncManager.createInstance(WebPreActivity.this.getApplicationContext());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        synCookies(this, mUrl, "__zyh_app_id__=android");
        synCookies(this, mUrl, "__zyh_app_token__=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
        synCookies(this, mUrl, "__zyh_app_version__=" + UiCommon.INSTANCE.getCurrVersionName(this));
    }


    /**
     * Each call allows cookies, including third-party cookies for this WebView on API 21 and
     * later, writes one name=value cookie for url and syncs or flushes at once, so the next
     * request sees it.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses a loading dialog left from isSignActivity or a share when the screen goes to
        // the background.
        DialogToast.dialogdismiss();
    }

    /**
     * Handles page dialogs, geolocation prompts, file pickers, new windows, titles and full-screen
     * video for the WebView.
     */
    WebChromeClient wvcc = new WebChromeClient() {
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            // Asks the user per origin; both answers are stored with remember set, so the same
            // origin is not asked again until the stored permissions are cleared.
            AlertDialog.Builder builder = new AlertDialog.Builder(WebPreActivity.this);
            builder.setTitle("位置信息");
            builder.setMessage(origin + "允许获取您的地理位置信息吗？").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // origin, allow, remember
                    callback.invoke(origin, true, true);
                }
            }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // origin, allow, remember
                    callback.invoke(origin, false, true);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // Shows the alert text in a dialog that cannot be dismissed by tapping outside, but
        // confirms the JsResult right away rather than on the button, so the page's script
        // continues without waiting for the user.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //创建一个alertDialog.build
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            //设置标题
            b.setTitle("提示")
                    //设置提示文本
                    .setMessage(message)
                    //设置内部元素单击事件
                    .setPositiveButton("确定", null);
            //使此提示框，在点击提示框外其他位置无法取消
            b.setCancelable(false);
            // 为弹出框添加图标
            b.setIcon(R.mipmap.ic_launcher);
            //完成提示框
            AlertDialog ad = b.create();
            //页面展示效果
            try {
                // show can throw when the activity window is already gone; that is only printed
                // and the result is still confirmed.
                ad.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.confirm();
            return true;
        }

        // These openFileChooser methods are not overrides; older WebViews look them up by name,
        // and all three variants lead to the same single-Uri image chooser.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            openFileChooserImpl(uploadMsg);

        }

        // Returning true keeps filePathCallback pending until onActivityResult answers it; the
        // page's accept types in fileChooserParams are not read and only images are offered.
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            onenFileChooseImpleForAndroid(filePathCallback);

            return true;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // A page that opens a new window gets the current WebView back, so the new window's URL
        // loads in place and no second WebView is made.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (view.getTitle().indexOf(".html") == -1 && !view.getTitle().startsWith("http:")) {
                view.getTitle().startsWith("https:");
            }
            // Close buttons hide while the page is exactly mUrl and show on every other page, so
            // they appear once the user has moved away from the opened page.
            if (webView.getUrl().equals(mUrl)) {
                web_close.setVisibility(View.GONE);
                weball_close.setVisibility(View.GONE);
            } else {
                web_close.setVisibility(View.VISIBLE);
                weball_close.setVisibility(View.VISIBLE);
            }

        }

        // Flips the screen orientation, then lays the page's full-screen view over the window;
        // onHideCustomView flips the orientation again and removes that view.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");

            fullScreen();
            showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            fullScreen();
            hideCustomView();
            super.onHideCustomView();
        }
    };


    /**
     * Used after bridge image saves so the gallery indexes the new file.
     */
    private void sendBoardCast(File file) {
        //发送广播，当目录下文件发生变化时告知Gallery进行更新显示
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Posts the stored login id from KEY_LOGIN_INFO2 (empty text when absent or "null"), the
     * stored phone id and the fixed text imeiimsiandroid_id to the sign-status endpoint, with a
     * loading dialog shown until the reply arrives.
     */
    public void isSignActivity() {

        DialogToast.showLoadingDialog(this);

        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            hashMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            hashMap.put("zyzid", "");
        }
        hashMap.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        hashMap.put("mobile_unique_old", "imei" + "imsi" + "android_id");

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_is_sign))
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        DialogToast.dialogdismiss();
                        // A null body, or a body that Gson turns into null, ends with a toast and
                        // no screen change.
                        if (s == null) {
                            Toast.makeText(WebPreActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        CardActivitySignBean result = new Gson().fromJson(s, CardActivitySignBean.class);
                        if (result == null) {
                            Toast.makeText(WebPreActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Code 0 opens the sign screen whatever the status; code 1 leads to
                        // loadData only when status is true. Example: status false with code 1
                        // shows the server message, status true with code 1 loads the signed
                        // activity's detail.
                        if (result != null && result.isStatus()) {//成功

                            if (result.getCode() == 1) {//已签到
                                loadData(result.getData());
                            } else if (result.getCode() == 0) {//未签到
                                DialogToast.dialogdismiss();
                                isLoadOver = true;
                                // The saved activity detail is removed before the sign screen
                                // opens, so that screen does not find an older activity's data.
                                clearSignPreference();
                                SignActivity.go(WebPreActivity.this, "", "0");
                            } else {
                                DialogToast.dialogdismiss();
                                isLoadOver = true;
                                UiCommon.INSTANCE.showTipDialog(WebPreActivity.this, result.getMessage(), 2);
                            }
                        } else if (result.getCode() == 0) {//未签到
                            DialogToast.dialogdismiss();
                            isLoadOver = true;
                            clearSignPreference();
                            SignActivity.go(WebPreActivity.this, "", "0");
                        } else {
                            DialogToast.dialogdismiss();
                            isLoadOver = true;
                            UiCommon.INSTANCE.showTipDialog(WebPreActivity.this, result.getMessage(), 2);
                        }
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
     * commit writes synchronously, so the key is gone before the next screen starts.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

    /**
     * Fetches the detail of the signed activity with the app's current coordinates, copies the
     * sign time from the status reply into it, stores the data and the whole reply in preferences,
     * then opens the result screen.
     */
    private void loadData(CardActivitySignBean.DataBean result) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            hashMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            hashMap.put("zyzid", "");
        }
        hashMap.put("card_activityid", result.getCard_activityid());
        hashMap.put("earth_lat", App.me.earth_lat + "");
        hashMap.put("earth_lng", App.me.earth_lnt + "");
        hashMap.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_detail))
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (s == null) {
                            Toast.makeText(WebPreActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        CardActivityDetailBean bean = new Gson().fromJson(s, CardActivityDetailBean.class);
                        if (bean != null && bean.isStatus()) {//成功
                            // The detail reply carries no sign time of its own, so it is taken
                            // from the status reply before storing.
                            bean.setSign_time(result.getSign_time());

                            // A successful reply without data stores nothing and opens nothing;
                            // only the dialog closes.
                            if (bean.getData() != null) {
                                GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", bean.getData());
                                GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT", bean);
                                SignResultActivity.go(WebPreActivity.this, bean, bean.getData());
                            }
                        } else {
                            Toast.makeText(WebPreActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
                        }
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
     * The page on screen, set as each page starts; read by the bridge, whose calls come on their
     * own thread.
     */
    private volatile String pageUrl;

    /**
     * The bridge answers pages of the site the screen was opened on, not pages of other hosts
     * reached from them.
     */
    private boolean onOpenedSite() {
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        return host != null && host.equals(Uri.parse(String.valueOf(mUrl)).getHost());
    }

    /**
     * Page scripts call these methods on a WebView background thread, not the UI thread; methods
     * that touch views or start UI work move over with runOnUiThread.
     */
    class JS {

        @JavascriptInterface
        public void getLocation() {
            // Every exposed method starts with this host check, so pages from other hosts reached
            // by navigation get no response from the bridge.
            if (!onOpenedSite()) return;
            Log.i("callLocation", ".......");
            // On the first web screen (webcount 1 or less) with both location permissions granted,
            // it starts the location client and the app's locating service; without them it shows
            // the explaining dialog. Later screens only toast when a permission is missing and
            // start nothing.
            if (App.webcount <= 1) {
                if (ActivityCompat.checkSelfPermission(WebPreActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(WebPreActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    WebPreActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mLocationClient = new LocationClient(WebPreActivity.this.getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 启动百度定位
                            mLocationClient.start();
                            //获取辅助定位
                            mLocationClient.enableAssistantLocation(webView);
                            //定位服务开启

                            App.me.initLocationManager();
                            App.me.startLocating(true);
                        }
                    });

                } else {
                    permission1Checker.showDialog(WebPreActivity.this, "web200", permissionChecker);
                }
            } else {
                if (ActivityCompat.checkSelfPermission(WebPreActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(WebPreActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WebPreActivity.this, "未开启定位权限，暂不能使用网页定位功能。", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @SuppressLint("NewApi")
        @JavascriptInterface
        public void screenshot() {
            // capturePicture records the whole page, not only the visible part, so the bitmap
            // takes the full content size.
            if (!onOpenedSite()) return;
            //截取整个webview
            WebPreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picture snapShot = webView.capturePicture();
                    //创建相同大小的图片
                    Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    //截图
                    snapShot.draw(canvas);
                    if (bmp != null) {
                        try {
                            // The file goes into a Zyh folder on external storage, named by the
                            // current time in milliseconds, so each capture gets a new file.
                            String path = Environment.getExternalStorageDirectory().getPath(); //文件路径
                            File file = new File(path + "/Zyh");
                            if (!file.exists()) {
                                file.mkdirs();//不存在就创建Zyh目录
                            }
                            //在Zyh目录下创建图片
                            String filepath = file + File.separator + System.currentTimeMillis() + ".jpg";
                            File f = new File(filepath);
                            FileOutputStream fileOutputStream = new FileOutputStream(f);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);  //写入图片数据
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            DialogToast.showSuccessToastShort("图片保存成功");
                            // 使文件在多媒体中更新
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(f));
                            sendBroadcast(intent);
                            // After saving, the same bitmap opens the share panel; a failure at
                            // any step shows the failure toast and nothing is shared.
                            ShareUtil shareUtil = new ShareUtil(WebPreActivity.this);
                            shareUtil.open(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogToast.showFailureToastShort("图片保存失败");
                        }

                    }
                }
            });
        }


        @JavascriptInterface
        public void JSshareUtil(String title, String share_url, String icon, String describe) {
            // Share fields are stored first so onRequestPermissionsResult can open the same share
            // after a grant. With storage missing, a run where FirstRun is true or absent requests
            // the permission directly; otherwise only the explanation dialog is shown.
            if (!onOpenedSite()) return;
            //分享
            WebPreActivity.this.share_url = share_url;
            WebPreActivity.this.title = title;
            WebPreActivity.this.icon = icon;
            WebPreActivity.this.describe = describe;
            if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                    permissionChecker.requestPermissions();
                } else {
                    permissionChecker.showDialog();
                }
            } else {
                shareUtil.open(title, share_url, icon, describe);
            }

        }

        @JavascriptInterface
        public void openWeChatApplet(String url, String appid) {
            // Builds a launch request for the release build of the mini program whose id is appid,
            // opening at path url, and sends it through the app's shared App.api object on the UI
            // thread.
            if (!onOpenedSite()) return;
            WebPreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = appid; // 填小程序原始id
                    req.path = url;  //拉起小程序页面的可带参路径
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                    App.api.sendReq(req);
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo() {
            // Sends login data to the page so its scripts can make logged-in requests.
            if (!onOpenedSite()) return;
            //把登录信息回传给网页
            WebPreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The URL must be read on the UI thread, and the host is compared again there,
                    // so a page that navigated away between the bridge call and this run gets
                    // nothing.
                    String currentUrl = webView.getUrl();
                    if (currentUrl == null || !TextUtils.equals(Uri.parse(currentUrl).getHost(), Uri.parse(mUrl).getHost())) {
                        return;
                    }
                    // Sends the app id, token, selected city id and version name as JSON text to
                    // getUserInfoCallbackFun; with no stored token the token value is the text
                    // null.
                    String userInfoStr = "{" + "\"__zyh_app_id__\"" + ":\"android\"," +
                            "\"__zyh_app_token__\"" + ":\"" + App.me.mSharedPreferences.getString
                            ("KEY_LOGIN_TOKEN_SHARE", null) + "\"," +
                            "\"__zyh_app_city_id__\"" + ":\"" + App.me.select_city.id + "\"," +
                            "\"__zyh_app_version__\"" + ":\"" + UiCommon.INSTANCE.getCurrVersionName(WebPreActivity.this) + "\""
                            + "}";
                    webView.loadUrl("javascript:getUserInfoCallbackFun('" + userInfoStr + "')");
                }
            });
        }

        @JavascriptInterface
        public void JSLogin(String url) {
            // Opens the login screen only when no login id is stored; a logged-in user sees
            // nothing happen.
            if (!onOpenedSite()) return;
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                Intent intent = new Intent(WebPreActivity.this, LoginActivity.class);
                WebPreActivity.this.startActivity(intent);

            }

        }

        @JavascriptInterface
        public void JSopenUtil(String type, String indentifer) {
            // Only two link types are known here, the name card and the department detail, each
            // opened with indentifer as its id; any other type is ignored.
            if (!onOpenedSite()) return;
            if ("applink_zyz_card".equals(type)) {
                MyNameCardActivity.go(WebPreActivity.this, indentifer);
            } else if ("applink_department_detail".equals(type)) {
                GroupDetailActivity.go(WebPreActivity.this, indentifer);
            }
        }

        @JavascriptInterface
        public void mcall(String number) {
            // ACTION_DIAL only fills in the number, so no call permission is needed and the user
            // still starts the call; with no dialer app the exception leads to the failure toast.
            if (!onOpenedSite()) return;
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + number);
                intent.setData(data);
                WebPreActivity.this.startActivity(intent);
            } catch (Exception e) {
                DialogToast.showFailureToastShort("无法拨打电话");
            }
        }

        @JavascriptInterface
        public void callSign() {
            // Acts only while isLoadOver is true. Without a login it starts the login flow and
            // stops; a missing storage permission prompts as in JSshareUtil; otherwise
            // isSignActivity asks the server for the sign status.
            if (!onOpenedSite()) return;
            if (isLoadOver) {
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(WebPreActivity.this);
                    return;
                }
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    isSignActivity();
                }
            }
        }

        @JavascriptInterface
        public void downLoadPic(String picUrl) {
            // Asks first; on confirm it downloads the image, shows a toast and has the gallery
            // scan the saved file. The second listener leaves cancel with no action.
            if (!onOpenedSite()) return;
            UiCommon.showDeleteConfirmDialog(WebPreActivity.this, "", "是否保存图片到本地？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownPicUtil.downPic(picUrl, new DownPicUtil.DownFinishListener() {
                        @Override
                        public void getDownPath(String s) {
                            DialogToast.showSuccessToastShort("图片已保存");
                            sendBoardCast(new File(s));
                        }
                    });

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @JavascriptInterface
        public void doSharePic(String imagePath) {
            // Shares an image given by imagePath; the loading dialog stays up from share start
            // until a result, error or cancel closes it.
            if (!onOpenedSite()) return;
            new ShareUtil(WebPreActivity.this).open(imagePath, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    DialogToast.showLoadingDialog(WebPreActivity.this);
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    DialogToast.dialogdismiss();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }
            });
        }

        //保存 base64 图片
        @JavascriptInterface
        public void downloadImageWithBase64(String base64Str) {
            // Same confirm, save and scan flow as downLoadPic, with the page's base64 text passed
            // to the downloader as the source.
            if (!onOpenedSite()) return;
            UiCommon.showDeleteConfirmDialog(WebPreActivity.this, "", "是否保存图片到本地？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownPicUtil.downPic(base64Str, new DownPicUtil.DownFinishListener() {
                        @Override
                        public void getDownPath(String s) {
                            DialogToast.showSuccessToastShort("图片已保存");
                            sendBoardCast(new File(s));
                        }
                    });

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        //分享 base64 图片
        @JavascriptInterface
        public void shareImageWithBase64(String base64Str) {
            // The text is turned into a bitmap first; input that cannot be decoded gives null,
            // which is what the share panel then receives.
            if (!onOpenedSite()) return;

            new ShareUtil(WebPreActivity.this).open(turnBase64ToImage(base64Str), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    DialogToast.showLoadingDialog(WebPreActivity.this);
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    DialogToast.dialogdismiss();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }
            });

        }

        //按网页传来的类型跳转到对应页面
        @JavascriptInterface
        public void doTurnActivity(String actionContent, String data) {
            // Each known action opens one screen and returns, and an unknown action does nothing.
            // data serves as an id for detail screens, as JSON for applink_benefit_issue and is
            // ignored for list screens.
            if (!onOpenedSite()) return;

            if ("applink_benefit_news_list".equals(actionContent)) {
                Intent intent = new Intent(WebPreActivity.this, CommonwealHorizonsActivity.class);
                intent.putExtra("turnType", actionContent);
                intent.putExtra("id", data);
                startActivity(intent);
                return;
            }


            if ("applink_benefit_issue".equals(actionContent)) {
                // Example: {"activityId":"12","signId":"7","activityName":"Park"} opens
                // AddGYShowActivity with 12, 7 and Park. Gson returns null for empty text or
                // "null", which leads to the toast with the raw data.
                AddShowBean bean = new Gson().fromJson(data, AddShowBean.class);
                if (bean != null) {
                    AddGYShowActivity.go(WebPreActivity.this, bean.getActivityId(), bean.getSignId(), bean.getActivityName());
                } else {
                    DialogToast.showToastShort("缺少有效参数" + data);
                }
                return;
            }


            if ("applink_signin".equals(actionContent)) {
                // callSign makes its own host, login and permission checks.
                callSign();
                return;
            }

            if ("applink_zyz_information".equals(actionContent)) {
                PersonalInfoActivity.go(WebPreActivity.this);
                return;
            }
            if ("applink_activity_detail".equals(actionContent)) {
                ActivityDetailActivity.go(WebPreActivity.this, data);
                return;
            }
            if ("applink_department_detail".equals(actionContent)) {
                GroupDetailActivity.go(WebPreActivity.this, data);
                return;
            }
            if ("applink_department_list".equals(actionContent)) {
                GroupListActivity.go(WebPreActivity.this);
                return;
            }
            if ("applink_activity_list".equals(actionContent)) {

                Intent intent = new Intent(WebPreActivity.this, ActivityListActivity.class);
                startActivity(intent);
                return;
            }
            if ("applink_activity_scan".equals(actionContent)) {
                Intent intent = new Intent(WebPreActivity.this, QrcActivity.class);
                intent.putExtra("from", "web");
                // Started for a result so onActivityResult can hand the scanned text to the page's
                // scanCallback.
                startActivityForResult(intent, WEB_SCAN);
                return;
            }

        }

        @JavascriptInterface
        public void finish() {
            if (!onOpenedSite()) return;
            // The outer call must be qualified: inside this class an unqualified finish() would
            // call this bridge method again.
            WebPreActivity.this.finish();
        }

        /**
         * Gson target for the applink_benefit_issue data; field names must match the JSON keys
         * exactly, or the values stay null.
         */
        class AddShowBean {
            private String activityId;
            private String signId;
            private String activityName;

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getSignId() {
                return signId;
            }

            public void setSignId(String signId) {
                this.signId = signId;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }
        }

        /**
         * Expects a data URL such as data:image/png;base64,AAAA and decodes the part between the
         * first and second comma. Text without a comma, bad base64 or bytes that do not form an
         * image all return null.
         */
        public Bitmap turnBase64ToImage(String base64Str) {
            Bitmap bitmap = null;
            try {
                //取逗号后的 base64 数据转换成字节数组
                String[] split = base64Str.split(",");
                byte[] decode = Base64.decode(split[1], Base64.DEFAULT);
                //将字节转换成图片
                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return bitmap;
        }

    }


    /**
     * Same history rules as the toolbar back buttons, but leaving the screen goes through
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(mUrl)) {
                super.onBackPressed();
            } else {
                webView.goBack();
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        web_close.setVisibility(View.GONE);
                        weball_close.setVisibility(View.GONE);
                    } else {
                        web_close.setVisibility(View.VISIBLE);
                        weball_close.setVisibility(View.VISIBLE);
                    }
                } else {
                    web_close.setVisibility(View.GONE);
                    weball_close.setVisibility(View.GONE);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Black container for full-screen video; onTouchEvent returns true so touches the video view
     * does not take stop here instead of reaching views below.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Added to the window's decor view, so the video covers the toolbars and the WebView; the
        // callback is kept for hideCustomView.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new WebPreActivity.FullscreenHolder(WebPreActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;

        customViewCallback = callback;
    }


    /**
     * Shows the status bar again, removes the container, clears customView and then tells the
     * WebView the view is gone.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: true clears it and
        // shows the status bar, false sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;

        WebPreActivity.this.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Flips orientation rather than setting a fixed one: portrait requests landscape, and
     * landscape or any other value requests portrait, so the same call both enters and leaves
     * full-screen video.
     */
    private void fullScreen() {
        int screenOrientation = getResources().getConfiguration().orientation;   //获取屏幕方向
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WebPreActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   //设置横屏
            Log.i("ToVmp", "横屏");
        } else {
            WebPreActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //设置竖屏
            Log.i("ToVmp", "竖屏");
        }
    }

    /**
     * Keeps the callback for onActivityResult and opens a system chooser for one openable image
     * under FILECHOOSER_RESULTCODE.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {

        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Same image-only chooser for the Uri-array callback, answered under
     * FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * A cancelled or empty pick still answers the callback, with null or an empty array, because a
     * WebView opens no new file chooser while an earlier callback is still unanswered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result;

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null) {
                return;
            }
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            } else {
                result = null;
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (mUploadMessageForAndroid5 == null)
                return;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            } else {
                result = null;
            }
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        } else if (requestCode == WEB_SCAN) {
            if (intent != null) {
                String scanResult = intent.getStringExtra("result");
                if (!TextUtils.isEmpty(scanResult)) {
                    // 转义扫码结果，避免破坏 JS 字符串
                    String escaped = scanResult.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // Example: a scan of a'b arrives in the page as scanCallback('a\'b'), so the
                    // script receives the text a'b unchanged.
                    webView.loadUrl("javascript:scanCallback('" + escaped + "')");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no handler reaches this screen after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        latHandler.removeCallbacksAndMessages(null);
        //清空所有Cookie
        CookieSyncManager.createInstance(WebPreActivity.this.getApplicationContext());  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        // Removes every cookie in the WebView cookie store, not only those set by setCookie, and
        // writes the change to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 及以上使用的方法
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);// 移除
            }
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // The cutoff is the current time, so every file modified before this moment is deleted,
        // stored geolocation answers included.
        clearCacheFolder(WebPreActivity.this.getApplicationContext().getDir("database",Context.MODE_PRIVATE), System.currentTimeMillis());
    }

    /**
     * 功能:清理数据库缓存
     * */
    private int clearCacheFolder(File dir, long cutoffMillis) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }
                    if (child.lastModified() < cutoffMillis) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 启动入口
     *
     * @param ctx
     * @param id
     * @param url
     */
    public static void go(Context ctx, String id, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent it = new Intent(ctx, WebPreActivity.class);
            it.putExtra(BUNDLE_KEY_ID, id);
            it.putExtra(BUNDLE_KEY_URL, url);
            ctx.startActivity(it);
        }
    }

    /**
     * 按页面协议切换 JS，并更新关闭按钮
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("file://")) {
                view.getSettings().setJavaScriptEnabled(false);
            } else {
                view.getSettings().setJavaScriptEnabled(true);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            if (url.startsWith("file://")) {
                view.getSettings().setJavaScriptEnabled(false);
            } else {
                view.getSettings().setJavaScriptEnabled(true);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

            try {
                if (mUrl.equals(URLDecoder.decode(url, "UTF-8"))) {
                    web_close.setVisibility(View.GONE);
                    weball_close.setVisibility(View.GONE);

                } else {
                    web_close.setVisibility(View.VISIBLE);
                    weball_close.setVisibility(View.VISIBLE);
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

}
