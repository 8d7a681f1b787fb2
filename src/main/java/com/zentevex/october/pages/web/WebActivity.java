/*
 * Runs an in-app web page screen that opens either a given URL or an article fetched by id,
 * decorates that URL with app parameters and cookies, and loads it in a WebView. The page talks
 * back through the JS object registered as "android", whose calls are honoured only while the page
 * is on the host of mUrl; those calls launch other screens, shares, image saves, scans, location
 * and sign-in flows. Results come back through onActivityResult, onRequestPermissionsResult and
 * three Handlers, and most of them are returned to the page by loading javascript: URLs into the
 * same WebView. mUrl is the shared state that nearly every path reads: ToWeb rewrites it, and the
 * back, close and bridge checks compare against it.
 */
package com.zentevex.october.pages.web;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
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
import com.zentevex.october.MainActivity;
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
import com.zentevex.october.activity.qrc.QrcActivityNew;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.ArticleBean;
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
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.permission.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen owns one WebView and two alternative top bars: web_top for normal mode and weball_top
 * for full-screen articles. Every back, close and share button exists once in each bar, so
 * visibility changes are applied to both bars together to keep them in step.
 */
public class WebActivity extends ExActivity {

    /**
     * Intent extra keys, written by go() and read in onCreate. When both extras are present, the
     * URL is used and the id is ignored; the id is only used to look up an article when the URL is
     * empty or the literal string "null".
     */
    public static String BUNDLE_KEY_ID = "WebActivity_BUNDLE_KEY_ID";
    public static String BUNDLE_KEY_URL = "WebActivity_BUNDLE_KEY_URL";

    /**
     * Request codes for the two file chooser flavours. onActivityResult uses them to tell whether
     * to answer the single-Uri callback or the Uri-array callback.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Request codes for the two scanner screens started from doTurnActivity. Both results are
     * handed to the same page function, scanCallback, in onActivityResult.
     */
    private static final int WEB_SCAN = 88;
    private static final int WEB_SIGN = 99;

    private WebView webView;

    private View content;

    private FrameLayout viewAll;

    /**
     * Public and static so that code outside this class can post a message to the most recent
     * instance: MyHandler reloads through ToWeb, and MyLatHandler pushes a location to the page.
     * onCreate replaces both on every new instance.
     */
    public static Handler mHandler;
    public static Handler latHandler;
    private String url, title, icon, describe;
    private LocationClient mLocationClient;

    private ImageView web_close, web_share, btnRight, web_return;
    private TextView webTitle;

    private ImageView weball_close, weball_share, weball_return;

    private TextView tvTitle, tvClose;

    private Boolean isShare = false;
    private ShareUtil shareUtil;
    private String share_url;
    /**
     * Cleared when shouldOverrideUrlLoading hands a non-web link to another app, so the next
     * onDownloadStart is skipped once. The download listener then sets it back to true.
     */
    private Boolean isDownload = true;
    /**
     * "0" selects the normal top bar in ToWeb, and any other value selects the full-screen bar.
     * Only GetArticle overwrites it, so a direct URL load keeps the normal bar.
     */
    private String isFull = "0";
    /**
     * Share data filled from an article's app_share block in GetArticle. Both share buttons pass
     * these four values to ShareUtil.open, but only when mUrl is not null.
     */
    private String mUrl, mIcon, mTitle, mDescribe, mShare_url;//app_share

    private String mId;
    private Long time;

    /**
     * Gate for callSign: while false, sign-in requests from the page are ignored. Every ending of
     * the isSignActivity and loadData requests that resets it sets it to true.
     */
    private boolean isLoadOver = true;

    private boolean isSetTitle = false;//是否修改了标题为true 否则false

    /**
     * Hold the page's pending file-input callback between starting a chooser and onActivityResult.
     * They are set to null once answered, so a stale callback is not answered twice.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private Permission1Checker permission1Checker;
    /**
     * PERMISSIONS (storage) is checked before sharing and signing, and PERMISSIONSS (camera)
     * before either scan.
     */
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    static final String[] PERMISSIONSS = new String[]{
            android.Manifest.permission.CAMERA,
    };
    /**
     * permissionChecker asks for storage and permissionChecker1 for camera. onCreate sets the
     * title and message of each, and permission1Checker is passed permissionChecker when
     * getLocation lacks location permission.
     */
    private PermissionChecker permissionChecker;
    private PermissionChecker permissionChecker1;

    /**
     * Confirm action of the long-press "save image" dialog. It reads hitTestResult, which the
     * long-click listener stores just before opening the dialog. Without storage permission, it
     * shows a toast, requests permission with code 1000 and leaves the dialog open. Otherwise it
     * downloads the image and posts the saved path to handler (MyPicHandler), which inserts it
     * into the gallery.
     */
    DialogListener listener2 = new DialogListener() {
        @Override
        public void onConfirm(Dialog Dialog) {
            if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(WebActivity.this, "未开启存储权限，暂不能读取或保存文件。", Toast.LENGTH_SHORT).show();
                PermissionManager.requestPermissions(WebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000, getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
                return;
            }
            // For the image hit types accepted by the long-click listener, getExtra holds the
            // image's URL.
            DownPicUtil.downPic(hitTestResult.getExtra(), new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {
                    // The saved path travels in msg.obj to MyPicHandler, which reads it back as a
                    // String and does the gallery insert on the handler's looper instead of in the
                    // download callback.
                    Message message = Message.obtain();
                    message.obj = s;
                    handler.sendMessage(message);
                }
            });
            Dialog.cancel();
        }

        @Override
        public void onCancl(Dialog Dialog) {
            Dialog.cancel();
        }
    };

    /*保存图片的handler*/
    Handler handler = new MyPicHandler(this);

    /**
     * 获取Handler对象
     */
    public void getHandler() {
        // Points the static mHandler at a new MyHandler holding a weak reference to this instance,
        // so posted messages reload this screen's page.
        mHandler = new MyHandler(this);
    }

    public void getFaseHandler() {
        // Same idea as getHandler for location: latHandler's messages push the current location to
        // this page.
        latHandler = new MyLatHandler(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000://写SD卡存取
                PermissionManager.checkGrantResults(WebActivity.this, permissions, grantResults, requestCode, getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
                break;
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(title, share_url, icon, describe);
                } else {
                    permissionChecker.showDialog();
                }
                break;

            case 200:
                // Permission results may arrive off the path the location client needs, so the
                // start-up is posted to the UI thread, the same way getLocation does it.
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {

                    WebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Locating starts only when the stored "isReadConceal" preference is
                            // exactly "yes"; any other value, including empty, skips it.
                            if (!TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal")) && SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
                                // Any earlier client is stopped before a new one replaces it, so
                                // repeated requests do not leave several clients running.
                                if (mLocationClient != null) mLocationClient.stop();
                                try {
                                    mLocationClient = new LocationClient(getApplicationContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mLocationClient.start();
                                mLocationClient.enableAssistantLocation(webView);
                                App.me.initLocationManager();
                                App.me.startLocating(true);

                            }
                        }
                    });
                } else {
                    webView.loadUrl("javascript:getLocationCallbackFun('grants_fail')");

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when some installed activity resolves an ACTION_VIEW intent for the uri, and
     * false when resolveActivity finds none. shouldOverrideUrlLoading uses it to decide whether an
     * app link can be opened.
     */
    public static boolean checkAliPayInstalled(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());

        return componentName != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order: inflate, find both bars, create the handlers and permission checkers, read the
        // extras, configure the WebView, attach listeners, choose what to load, then install the
        // WebViewClient, the chrome client, the remaining settings and the JS bridge.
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


        //状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Created here so that mHandler and latHandler refer to this instance before any page can
        // trigger them.
        getHandler();
        getFaseHandler();

        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));

        permissionChecker1 = new PermissionChecker(this);
        permissionChecker1.setTitle(getString(R.string.check_info_title));
        permissionChecker1.setMessage(getString(R.string.check_info_CAMERA));

        permission1Checker = new Permission1Checker(this);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage(getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));

        this.shareUtil = new ShareUtil(this);

        mId = getIntent().getStringExtra(BUNDLE_KEY_ID);
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);

        webView = findViewById(R.id.webview);
        getWindow().setBackgroundDrawableResource(R.color.light_blue);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        content = findViewById(R.id.content);
        viewAll = (FrameLayout) findViewById(R.id.fl_all);

        // Downloads are opened by a browsable VIEW intent, so another app handles the file.
        // isDownload lets one download be skipped right after a custom-scheme hand-off, and is
        // reset to true after every call.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (isDownload) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                isDownload = true;

            }
        });

        // Compatibility mode lets an https page load some http sub-resources, such as images,
        // instead of blocking all mixed content.
        if (Build.VERSION.SDK_INT >= 21) {
            /*android 5.0以上允许http与https混合内容*/
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Back in the top bar. If the WebView has history but already shows mUrl, the screen
        // closes. Otherwise it goes back one step and shows the close button only while the shown
        // URL differs from mUrl. Example: history mUrl then B; on B, back goes to mUrl and the
        // check hides the close button. With no history at all, the screen closes.
        findViewById(R.id.web_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        WebActivity.this.finish();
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
                    WebActivity.this.finish();
                }
            }
        });
        // Same back logic for the full-screen bar's return button.
        findViewById(R.id.weball_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        WebActivity.this.finish();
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
                    WebActivity.this.finish();
                }
            }
        });
        // Shares the article's app_share values. mUrl is checked rather than the share fields, so
        // with a direct URL load the fields passed may all be null.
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
        // Close buttons finish the screen outright, whatever the WebView history holds.
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });

        weball_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });

        // A URL wins over an id, and the literal string "null" counts as missing. With neither,
        // the screen finishes at once.
        if (!TextUtils.isEmpty(mUrl) && !mUrl.equals("null")) {//web 链接
            ToWeb();
        } else if (!TextUtils.isEmpty(mId) && !mId.equals("null")) {//文章
            GetArticle(mId);
        } else {//都没有
            this.finish();
        }

        webView.setWebViewClient(new WebViewClient() {

            //开始加载
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.e("webview加载文章开始耗时::::", "" + System.currentTimeMillis());
            }

            //加载完成
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e("webview加载文章结束耗时::::", "" + System.currentTimeMillis());
            }
        });

        // The WebViewClient in effect for loads. At each page start it records pageUrl for the
        // bridge's host check and re-applies the app cookies to mUrl; the start and finish times
        // are only logged.
        webView.setWebViewClient(new WebViewClient() {

            //开始加载
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // pageUrl is set at page start, so bridge calls from the new page are checked
                // against the page actually loading, not the previous one.
                pageUrl = s;
                setCookie();//设置cookie
                Log.e("webview设置cookie开始耗时:",""+System.currentTimeMillis());
                starttime = System.currentTimeMillis();

            }

            //加载完成
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                Log.e("获取cookie链接url::::",s);

                endtime = System.currentTimeMillis();
                Log.e("webview获取cookie链接结束耗时:",""+(endtime-starttime));

            }

            /**
             * 接收SSL认证错误的消息，取消加载*/
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL certificate error the load is cancelled, so the page stays blank or
                // on the previous content.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("file://")) {
                    view.getSettings().setJavaScriptEnabled(false);
                } else {
                    view.getSettings().setJavaScriptEnabled(true);
                }
                // Fixed list of app-link prefixes. Matching is by plain startsWith, so a link
                // counts as soon as it begins with one of these strings.
                if (url.startsWith("tbopen") || url.startsWith("taobao") || url.startsWith("imeituan") || url.startsWith("pinduoduo") || url.startsWith("ctrip") || url.startsWith("taobaotravel") || url.startsWith("eleme") || url.startsWith("alipay") || url.startsWith("openapp.jdmobile") || url.startsWith("openApp.jdMobile") || url.startsWith("itms-apps") || url.startsWith("itunes.apple.com/app")) {

                    // The lowercase form of this scheme is rewritten to the mixed-case form before
                    // the intent is built.
                    if (url.startsWith("openapp.jdmobile")) {
                        url = url.replaceFirst("openapp.jdmobile", "openApp.jdMobile");
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.parse(url);
                    boolean checkHasAliPay = checkAliPayInstalled(WebActivity.this, uri);
                    // When an app resolves the link, this screen finishes after starting it. When
                    // none does, a toast for one of the prefixes is shown and the WebView stays
                    // where it is; true is returned either way, so the WebView never loads the app
                    // link itself.
                    if (checkHasAliPay) {    // 有应用能处理该链接时直接调起
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    } else if (url.startsWith("alipay")) {
                        Toast.makeText(App.me, "您还未安装支付宝客户端，请您去应用商城下载支付宝", Toast.LENGTH_SHORT).show();
                    } else if (url.startsWith("wechat") || url.startsWith("tencent")) {
                        Toast.makeText(App.me, "您还未安装支付宝客户端，请您去应用商城下载支付宝", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }


                // Other schemes are handed to the system. If no app resolves them, startActivity
                // throws and the exception is caught, so the link is silently dropped and the
                // WebView does not load it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebActivity.this.startActivity(intent);
                    // Marks the hand-off, so a download callback that follows this navigation does
                    // not also open a browser.
                    isDownload = false;
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash）

                    e.printStackTrace();
                }

                return true;

            }

        });


        webView.setWebChromeClient(wvcc);


        // Wide viewport with overview mode fits wide pages to the screen width. DOM storage and
        // the database are enabled for the page's scripts, and media may autoplay without a tap.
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
        // Geolocation data is kept in the private "database" directory, which onDestroy clears
        // with clearCacheFolder.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        //设置定位的数据库路径
        webView.getSettings().setGeolocationDatabasePath(dir);
        //启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        //设置应用缓存目录
        webView.getSettings().setAppCachePath(cacheDirPath);

        //启用 Application Caches
        webView.getSettings().setAppCacheEnabled(true);
        // Long press on an image or image link stores the hit test result for listener2 and asks
        // whether to save the image. Returning true consumes every long press, including ones on
        // text.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    UiCommon.INSTANCE.showDialog5(WebActivity.this, "保存图片到本地", listener2, "取消", "确认");
                }

                return true;
            }
        });

        // JavaScript and the bridge depend on mUrl, matched with contains rather than startsWith.
        // A file URL gets neither. The listed page gets both without being counted. Anything else
        // gets both and raises App.webcount, which getLocation reads.
        if (mUrl != null && mUrl.contains("file://")) {
            webView.getSettings().setJavaScriptEnabled(false);
        } else if (mUrl != null && mUrl.contains("https://m.volunteer-app.example/html/department-apply/nb-join.html")) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JS(), "android");
            // android 4.2以下版本
            webView.removeJavascriptInterface("searchBoxjavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JS(), "android");
            // android 4.2以下版本
            webView.removeJavascriptInterface("searchBoxjavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            App.webcount++;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * Used only for the timing logs around the article request and cookie setup.
     */
    private long starttime, endtime;

    /**
     * 根据id获取文章详情
     *
     * @param article_id
     */
    private void GetArticle(String article_id) {
        starttime = System.currentTimeMillis();
        Log.e("获取文章接口开始耗时::::",""+System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", article_id);

        // Posts the article id to the article-detail endpoint, built from App.BASE_WEB_URL plus a
        // string resource, with ZyhHttp wrapping the parameters.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_detail)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, okhttp3.Call call, okhttp3.Response response) {

                        endtime = System.currentTimeMillis();
                        Log.e("获取文章结束耗时::::",""+(endtime-starttime));

                        Gson mGson = new Gson();

                        // Whatever the server answers, ToWeb is reached unless the login branch
                        // starts a login instead; a null body does nothing, and the screen stays
                        // empty.
                        if (data != null) {
                            ArticleBean article = mGson.fromJson(data, ArticleBean.class);
                            if (article != null && article.isStatus()) {
                                // Taken from the article before ToWeb runs, so ToWeb picks the
                                // matching top bar.
                                isFull = article.getData().getIs_mobile_fullscreen();
                                if (!TextUtils.isEmpty(article.getData().getTitle())) {
                                    // Setting false lets later page titles from onReceivedTitle
                                    // replace this server title.
                                    isSetTitle = false;
                                    webTitle.setText(article.getData().getTitle());
                                }
                                // Share buttons are shown only when the article has an app_share
                                // block; without one both are hidden.
                                if (article.getData().getApp_share() != null) {
                                    mTitle = article.getData().getApp_share().getTitle();
                                    mShare_url = article.getData().getApp_share().getLinkurl();
                                    mIcon = article.getData().getApp_share().getThumb();
                                    mDescribe = article.getData().getApp_share().getDescribe();
                                    isShare = true;
                                    web_share.setVisibility(View.VISIBLE);
                                    weball_share.setVisibility(View.VISIBLE);
                                } else {
                                    web_share.setVisibility(View.GONE);
                                    weball_share.setVisibility(View.GONE);
                                }

                                // When link_url_islogin is 1 and the user is logged out, the
                                // article URL is stored in mUrl and login is started instead of
                                // loading. A later ToWeb, such as the one MyHandler runs, then
                                // loads the stored URL.
                                if (article.getData().getLink_url_islogin() == 1) {
                                    if (!App.me.loginCenter2.isLoggedin()) {//是否 已登录
                                        mUrl = article.getData().getUrl();
                                        App.me.loginCenter2.logIn(WebActivity.this);
                                    } else {
                                        mUrl = article.getData().getUrl();
                                        ToWeb();
                                    }
                                } else {
                                    mUrl = article.getData().getUrl();
                                    ToWeb();
                                }

                            } else {
                                // With a false status, ToWeb runs with the unchanged mUrl from the
                                // intent.
                                ToWeb();
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request closes the screen, since there is nothing to show.
                        WebActivity.this.finish();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    /**
     * Stores one cookie string for url, allowing third-party cookies for this WebView on 5.0 and
     * up, then syncs (before 5.0) or flushes (5.0 and up) so the cookie is persisted before the
     * load.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            cookieManager.setAcceptThirdPartyCookies(webView, true);//接受第三方cookie
        }
        cookieManager.setAcceptCookie(true);//接受cookie
        cookieManager.setCookie(url, cookie);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    private void setCookie() {
        // CookieSyncManager must be created before its getInstance can be used on older versions.
        CookieSyncManager.createInstance(getApplicationContext());
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        // Four app cookies are set on mUrl: platform id, login token, selected city id and app
        // version. A missing token is written as the text "null".
        synCookies(WebActivity.this, mUrl, "__zyh_app_id__=android");
        synCookies(WebActivity.this, mUrl, "__zyh_app_token__=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
        synCookies(WebActivity.this, mUrl, "__zyh_app_city_id__=" + App.me.select_city.id);
        synCookies(WebActivity.this, mUrl, "__zyh_app_version__=" + UiCommon.INSTANCE.getCurrVersionName(WebActivity.this));

    }

    /**
     * Picks the top bar, appends app query parameters to mUrl, fills in the token placeholder,
     * sets cookies and loads the result with the token header. mUrl is rewritten in place, so
     * after this it holds the exact URL that the back, close and bridge checks compare against.
     */
    private void ToWeb() {

        if (isFull.equals("0")) {
            web_top.setVisibility(View.VISIBLE);
            weball_top.setVisibility(View.GONE);
        } else {
            web_top.setVisibility(View.GONE);
            weball_top.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", mUrl);

        // The millisecond timestamp is appended as "time", so each load has a distinct URL.
        time = new Date().getTime();

        if (!TextUtils.isEmpty(mUrl)) {
            // If mUrl already has a query, parameters are joined with "&", otherwise "?" starts
            // the query. Example: "page?a=1" becomes "page?a=1&app_id=android&…", while "page"
            // becomes "page?app_id=android&…".
            if (mUrl.contains("?")) {
                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                    //get请求拼接
                    mUrl += "&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.select_city.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(WebActivity.this) + "&time=" + time;
                } else {
                    // Logged out with an existing query, apptype and version are not added; logged
                    // out without one (below), they are.
                    mUrl += "&app_id=android&app_zyzid=&app_city=" + App.me.select_city.id + "&time=" + time;
                }
            } else {
                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                    mUrl += "?app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.select_city.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(WebActivity.this) + "&time=" + time;
                    mUrl += "";
                } else {
                    mUrl += "?app_id=android&app_zyzid=&app_city=" + App.me.select_city.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(WebActivity.this) + "&time=" + time;
                }

            }

            // Every "@app_token" in the URL is replaced with the stored token. Without a token the
            // placeholder stays as it is.
            String app_token = App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null);
            if (!TextUtils.isEmpty(app_token)) {
                mUrl = mUrl.replaceAll("@app_token", app_token);

            }
        }

        // Cookies are set before loadUrl, so the first request carries them.
        setCookie();//设置cookie

        // The token is also sent as a request header with this load; navigations made later by the
        // page rely on the cookies instead.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("__zyh_app_token__", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));

        webView.loadUrl(mUrl, extraHeaders);

    }

    @Override
    protected void onPause() {
        super.onPause();

        DialogToast.dialogdismiss();

        if (App.me.mLocationClient != null)
            App.me.startLocating(false);

    }

    /**
     * Asks the media scanner to index the saved file, so it appears in the gallery.
     */
    private void sendBoardCast(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileUri = Uri.fromFile(file);
        mediaScanIntent.setData(fileUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Full-size layout params used for both the full-screen container and the custom view placed
     * in it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Set by the long-click listener and read by listener2 when the user confirms the save.
     */
    private WebView.HitTestResult hitTestResult;
    private RelativeLayout web_top, weball_top;

    /**
     * Receives the saved image path from listener2's download. It holds the activity through a
     * weak reference, so a pending message does not keep a finished activity reachable.
     */
    static class MyPicHandler extends Handler {
        WeakReference<Context> reference;
        private final WeakReference<WebActivity> mActivity;

        public MyPicHandler(WebActivity activity) {//在wb的构造方法中传入自身
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebActivity activity = mActivity.get();

            String picName = (String) msg.obj;

            // The file name is the last path segment: "/a/b/pic.png" gives "pic.png", which
            // becomes the gallery title.
            String[] arr = picName.split("/");
            String fileName = arr[arr.length-1];
            try {
                // insertImage copies the file into the media store. A failure is only printed, and
                // the scan broadcast and success toast still follow.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), picName, fileName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picName)));
            Toast.makeText(activity, "图片保存图库成功", Toast.LENGTH_LONG).show();

        }
    }

    @JavascriptInterface
    public void callAndroid(String content) {//message是从网页上传过来的字符串
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();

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
        // pageUrl and mUrl are compared by host only, so path and query, including the parameters
        // ToWeb appends, do not matter. Before any page has started, pageUrl is null,
        // String.valueOf gives "null", that parses to a null host, and the call is refused.
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        return host != null && host.equals(Uri.parse(String.valueOf(mUrl)).getHost());
    }

    class JS {

        @JavascriptInterface
        public void getLocation() { // 定位
            if (!onOpenedSite()) return;
            Log.i("callLocation", ".......");

            // With at most one counted web screen, missing location permission opens the
            // permission dialog and a grant starts locating. With more than one, a missing
            // permission only produces a toast, and a granted one does nothing further here.
            if(App.webcount<=1){

                // Both fine and coarse location must be granted; lacking either counts as missing.
                if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Opens the explanatory permission dialog tagged "web200", passing
                    // permissionChecker. The location answer later comes back through
                    // onRequestPermissionsResult code 200.
                    permission1Checker.showDialog(WebActivity.this, "web200", permissionChecker);
                    return;
                }
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal")) && SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
                            if (mLocationClient != null) mLocationClient.stop();
                            try {
                                mLocationClient = new LocationClient(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mLocationClient.start();
                            mLocationClient.enableAssistantLocation(webView);
                            App.me.initLocationManager();
                            App.me.startLocating(true);

                        }
                    }
                });
            }else{
                if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WebActivity.this, "未开启定位权限，暂不能使用网页定位功能。", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        }

        @JavascriptInterface
        public void screenshot() { //分享截屏
            if (!onOpenedSite()) return;
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Picture picture = webView.capturePicture();
                    // Bitmap size equals the whole captured content size, so very long pages
                    // produce very large bitmaps.
                    Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                    picture.draw(new Canvas(b));
                    if (b != null) {//截图保存相册

                        try {
                            String path = Environment.getExternalStorageDirectory().getPath();
                            File file = new File(path + "/Zyh");

                            if (!file.exists()) file.mkdirs();

                            // The file name is the current time in milliseconds, so repeated
                            // screenshots do not overwrite each other.
                            String filepath = file + File.separator + System.currentTimeMillis() + ".jpg";

                            //创建图片文件
                            File f = new File(filepath);
                            FileOutputStream fileOutputStream = new FileOutputStream(f);
                            try {
                                //写入SDcard
                                if (!b.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                                    throw new IOException("compress failed");
                                }
                                //刷入流
                                fileOutputStream.flush();
                            } finally {
                                //关闭流
                                fileOutputStream.close();
                            }
                            DialogToast.showSuccessToastShort("图片保存成功");
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(f);
                            intent.setData(uri);
                            sendBroadcast(intent);

                            new ShareUtil(WebActivity.this).open(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogToast.showFailureToastShort("图片保存失败");
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void JSshareUtil(String title, String url, String icon, String describe) { //分享
            if (!onOpenedSite()) return;
            WebActivity.this.url = url;
            WebActivity.this.title = title;
            WebActivity.this.icon = icon;
            WebActivity.this.describe = describe;

            if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                //第一次运行
                if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                    permissionChecker.requestPermissions();
                } else {
                    permissionChecker.showDialog();
                }
            } else {
                shareUtil.open(title, url, icon, describe);
            }

        }

        //打开微信小程序
        @JavascriptInterface
        public void openWeChatApplet(String param, String id) {
            if (!onOpenedSite()) return;
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName=id;
                    req.path=param;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    App.api.sendReq(req);

                }
            });

        }

        //用户信息
        @JavascriptInterface
        public void getUserInfo() {
            if (!onOpenedSite()) return;

            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String user_info = "{\"__zyh_app_id__\":\""+"android"+"\"," +
                            "\"__zyh_app_token__\":\""+App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null)+"\"," +
                            "\"__zyh_app_city_id__\":\""+App.me.select_city.id+"\"," +
                            "\"__zyh_app_version__\":\""+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"\"}";

                    webView.loadUrl("javascript:getUserInfoCallbackFun('" + user_info + "')");
                }
            });

        }

        //登录
        @JavascriptInterface
        public void JSLogin(String title) {
            if (!onOpenedSite()) return;
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                WebActivity.this.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void JSopenUtil(String type, String id) {
            if (!onOpenedSite()) return;
            if ("applink_zyz_card".equals(type)) {//名片
                MyNameCardActivity.go(WebActivity.this, id);
            } else if ("applink_department_detail".equals(type)) {//群详情
                GroupDetailActivity.go(WebActivity.this, id);
            }
        }

        //拨打电话
        @JavascriptInterface
        public void mcall(String phone) {
            if (!onOpenedSite()) return;
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                DialogToast.showFailureToastShort("无法拨打电话");
            }

        }

        @JavascriptInterface
        public void callSign() { //签到
            if (!onOpenedSite()) return;

            if (!isLoadOver) {
                return;
            }

            if (!App.me.loginCenter2.isLoggedin()) {//是否 已登录
                App.me.loginCenter2.logIn(WebActivity.this);
                return;
            }

            if (permissionChecker.isLackPermissions(PERMISSIONS)) {  // 写sd卡存取
                //第一次运行
                if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                    permissionChecker.requestPermissions();
                } else {
                    permissionChecker.showDialog();
                }
            } else {
                isSignActivity();
            }

        }

        @JavascriptInterface
        public void downLoadPic(String url) {
            if (!onOpenedSite()) return;
            //判断授权
            if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(WebActivity.this, "未开启存储权限，暂不能读取或保存文件。", Toast.LENGTH_SHORT).show();
                PermissionManager.requestPermissions(WebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000, getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
                return;
            }
            UiCommon.showDeleteConfirmDialog(WebActivity.this, "", "是否保存图片到本地？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownPicUtil.downPic(url, new DownPicUtil.DownFinishListener() {
                        @Override
                        public void getDownPath(String s) {
                            DialogToast.showSuccessToastShort("图片已保存");
                            //发送广播通知系统图库刷新数据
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
        public void doSharePic(String filePath) { //图片分享
            if (!onOpenedSite()) return;

            new ShareUtil(WebActivity.this).open(filePath, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    DialogToast.showLoadingDialog(WebActivity.this);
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

        @JavascriptInterface
        public void downloadImageWithBase64(String base64Str) { //保存图片
            if (!onOpenedSite()) return;

            //判断授权
            if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(WebActivity.this, "未开启存储权限，暂不能读取或保存文件。", Toast.LENGTH_SHORT).show();
                PermissionManager.requestPermissions(WebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000, getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
                return;
            }
            UiCommon.showDeleteConfirmDialog(WebActivity.this, "", "是否保存图片到本地？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownPicUtil.downPic(base64Str, new DownPicUtil.DownFinishListener() {
                        @Override
                        public void getDownPath(String s) {
                            DialogToast.showSuccessToastShort("图片已保存");
                            //发送广播通知系统图库刷新数据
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
        public void shareImageWithBase64(String base64Str) { //图片分享
            if (!onOpenedSite()) return;

            new ShareUtil(WebActivity.this).open(turnBase64ToImage(base64Str), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    DialogToast.showLoadingDialog(WebActivity.this);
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

        /**
         * Expects a header, a comma, then the base64 payload, and decodes the part after the first
         * comma. Text without a comma throws an index error, which is caught, and null is
         * returned; bytes that are not an image also give null from decodeByteArray.
         */
        public Bitmap turnBase64ToImage(String base64Str){
            Bitmap bitmap  = null;
            try {
                byte[] bytes = Base64.decode(base64Str.split(",")[1], Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @JavascriptInterface
        public void doTurnActivity(String type, String id) { //页面跳转
            if (!onOpenedSite()) return;

            //公益动态列表
            if ("applink_benefit_news_list".equals(type)) {
                Intent intent = new Intent(WebActivity.this, CommonwealHorizonsActivity.class);
                intent.putExtra("turnType", type);
                intent.putExtra("id", id);
                WebActivity.this.startActivity(intent);
            } else if ("applink_benefit_issue".equals(type)) { //发布公益动态
                // For this type, id carries a JSON object whose keys match AddShowBean's fields.
                // Gson returns null for empty text, which leads to the toast that echoes id.
                AddShowBean addShowBean = new Gson().fromJson(id,AddShowBean.class);

                if(addShowBean!=null){
                    AddGYShowActivity.go(WebActivity.this, addShowBean.getActivityId(), addShowBean.getSignId(), addShowBean.getActivityName()); //跳转发布公益动态
                }else{
                    DialogToast.showToastShort("缺少有效参数"+id);
                }

            } else if ("applink_signin".equals(type)) { //签到
                // Goes through the same guards as a direct callSign call from the page.
                callSign();
            } else if ("applink_zyz_information".equals(type)) { //个人中心
                PersonalInfoActivity.go(WebActivity.this);
            } else if ("applink_activity_detail".equals(type)) { //活动详情
                ActivityDetailActivity.go(WebActivity.this, id);
            } else if ("applink_department_detail".equals(type)) { //群详情
                GroupDetailActivity.go(WebActivity.this, id);
            } else if ("applink_department_list".equals(type)) { //群列表
                GroupListActivity.go(WebActivity.this);
            } else if ("applink_activity_list".equals(type)) {// 活動列表
                Intent intent = new Intent(WebActivity.this, ActivityListActivity.class);
                WebActivity.this.startActivity(intent);
            } else if ("applink_activity_scan".equals(type)) {//扫描
                //获取认证
                if (permissionChecker1.isLackPermissions(PERMISSIONSS)) {  // 拍照
                    //第一次运行
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker1.requestPermissions();
                    } else {
                        permissionChecker1.showDialog();
                    }
                } else {
                    Intent intent = new Intent(WebActivity.this, QrcActivity.class);//qrc
                    intent.putExtra("from", "web");
                    // The scanner's "result" extra comes back in onActivityResult under WEB_SCAN
                    // and is handed to scanCallback.
                    WebActivity.this.startActivityForResult(intent, WEB_SCAN);
                }

            } else if ("applink_sign_scan".equals(type)) {//扫描签到群二维码
                //获取认证
                if (permissionChecker1.isLackPermissions(PERMISSIONSS)) {  // 拍照
                    //第一次运行
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker1.requestPermissions();
                    } else {
                        permissionChecker1.showDialog();
                    }
                } else {
                    // The sign scanner is started only when id looks like JSON (contains "{");
                    // otherwise nothing happens after the permission check.
                    if (id.contains("{")) {
                        Intent intent = new Intent(WebActivity.this, QrcActivityNew.class);
                        intent.putExtra("from", "web");
                        intent.putExtra("data", id);
                        WebActivity.this.startActivityForResult(intent, WEB_SIGN);
                    }

                }
            } else if ("applink_activity_home".equals(type)) { // 首页活动详情
                Handler mHandler = MainActivity.mHandler;

            }

        }

        @JavascriptInterface
        public void finish() {
            if (!onOpenedSite()) return;

            WebActivity.this.finish();

        }

        /**
         * Gson target for the applink_benefit_issue payload; the field names must match the JSON
         * keys for the values to be filled.
         */
        class AddShowBean {

            /**
             * activityId : 1111
             * signId : 2222
             * activityName : abc
             */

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
    }

    /**
     * Alternative client that only switches JavaScript by scheme, sets the page title, and toggles
     * the close buttons by comparing the URL-decoded page URL with mUrl.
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
        public void onPageFinished(WebView webView, String s) {
            if (s.startsWith("file://")) {
                webView.getSettings().setJavaScriptEnabled(false);
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
            }
            super.onPageFinished(webView, s);
            // The page title is copied to the header unless it already matches, ignoring case, or
            // GetArticle has claimed the title through isSetTitle.
            if (!webTitle.getText().toString().equalsIgnoreCase(webView.getTitle()) && !isSetTitle) {
                webTitle.setText(webView.getTitle());
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            try {
                // The started URL is decoded as UTF-8 before comparing, so an encoded form of mUrl
                // still counts as the start page. A decoding failure leaves the buttons as they
                // were.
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


    /**
     * Chrome client for titles, new windows, alerts, geolocation prompts, full-screen video and
     * file inputs.
     */
    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Requests for a new window are satisfied with this same WebView, so a link meant to
            // open a window loads in place.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles that look like a URL or file name (contain ".html" or start with http: or
            // https:) are not shown. Other titles replace the header unless isSetTitle is true.
            if (view.getTitle().indexOf(".html") != -1 || view.getTitle().startsWith("http:") || view.getTitle().startsWith("https:")) {
            } else {
                if (!isSetTitle) {
                    webTitle.setText(view.getTitle());
                }
            }
            // The close button is shown once the page is no longer mUrl. Because mUrl includes the
            // parameters added by ToWeb, only that exact URL hides it.
            if(webView.getUrl().equals(mUrl)){
                web_close.setVisibility(View.GONE);
                weball_close.setVisibility(View.GONE);
            }else{
                web_close.setVisibility(View.VISIBLE);
                weball_close.setVisibility(View.VISIBLE);
            }
        }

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

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.setIcon(R.mipmap.ic_launcher);
            AlertDialog dialog = b.create();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            builder.setTitle("位置信息");
            builder.setMessage(origin + "允许获取您的地理位置信息吗？").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, true);
                }
            }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    callback.invoke(origin, false, true);

                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }

        // android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        // android < 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        // android  > 4.1.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        // android > 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }
    };

    // below two functions used to invoke file browser
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        // Same as openFileChooserImpl, but wraps the content intent in an explicit ACTION_CHOOSER
        // and uses the array-callback request code.
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    // 转义后作为JS单引号字符串参数传入
    private static String escapeJs(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // Treats a missing intent or a result other than RESULT_OK as a cancel and passes
            // null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array rather than null is passed on cancel, so the page's file input is
                // still answered.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        } else if (requestCode == WEB_SCAN) {
            if (data != null) {
                String code = data.getStringExtra("result");
                if (!TextUtils.isEmpty(code)) {
                    // The code is escaped before being placed in the single-quoted argument of
                    // scanCallback.
                    webView.loadUrl("javascript:scanCallback('" + escapeJs(code) + "')");
                }
            }
        } else if (requestCode == WEB_SIGN) {
            if (data != null) {
                String code = data.getStringExtra("result");
                // Logs the raw result before the emptiness check, so a missing "result" extra
                // reaches Log.e as null.
                Log.e("result::", code);
                if (!TextUtils.isEmpty(code)) {
                    webView.loadUrl("javascript:scanCallback('" + escapeJs(code) + "')");
                }
            }
        }
    }


    /**
     * Static handler behind mHandler: any message makes the live activity reload through ToWeb. If
     * the activity has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {

        WeakReference<Context> reference;

        private final WeakReference<WebActivity> mActivity;

        public MyHandler(WebActivity activity) {//在wb的构造方法中传入自身
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebActivity activity = mActivity.get();
            if (activity != null) {
                activity.ToWeb();
            }
        }
    }

    /**
     * Inner handler behind latHandler. When the privacy preference allows it, it restarts the
     * location client, then sends the App's last known coordinates and address to the page's
     * getLocationCallbackFun.
     */
    class MyLatHandler extends Handler {

        WeakReference<Context> reference;

        private final WeakReference<WebActivity> mActivity;

        public MyLatHandler(WebActivity activity) {//在wb的构造方法中传入自身
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebActivity activity = mActivity.get();

            if (!TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal")) && SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
                if (mLocationClient != null) mLocationClient.stop();
                try {
                    mLocationClient = new LocationClient(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLocationClient.start();
                mLocationClient.enableAssistantLocation(webView);
                App.me.initLocationManager();
                App.me.startLocating(true);
            }

            // Values are read from App as they are at handling time; if no fix has arrived yet,
            // whatever App currently holds is sent.
            String location = "{\"longitude\":\"" + App.me.earth_lnt + "\",\"latitude\":\"" + App.me.earth_lat + "\",\"province\":\"" + App.me.province + "\",\"city\":\"" + App.me.city + "\",\"district\":\"" + App.me.district + "\",\"street\":\"" + App.me.street + "\",\"currentaddress\":\"" + App.me.address + "\"}";
            if (activity != null) {
                activity.webView.loadUrl("javascript:getLocationCallbackFun('" + location + "')");
            }
        }
    }

    /**
     * Black container for full-screen video. It consumes every touch it receives, so touches on it
     * do not pass through to the views underneath.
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

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Adds the page's custom view, wrapped in FullscreenHolder, on top of the window's decor view.
     * If one is already shown, the new one is refused at once by calling its callback.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(WebActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView: it restores the status bar, removes the container from the decor,
     * clears the state and tells the WebView that the custom view is gone. It does nothing when
     * none is shown.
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
        webView.setVisibility(View.VISIBLE);

    }

    /**
     * Sets or clears FLAG_FULLSCREEN using it as the mask: visible gives value 0, which clears the
     * flag, and hidden gives FLAG_FULLSCREEN, which sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Flips the requested orientation from the current one: portrait asks for landscape, and
     * anything else asks for portrait. onConfigurationChanged then applies the matching window
     * flags.
     */
    private void fullScreen() {
        int screenOrientation = getResources().getConfiguration().orientation; // 获取屏幕方向
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 手动设置为横屏
            Log.i("ToVmp", "横屏");

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 手动设置为竖屏
            Log.i("ToVmp", "竖屏");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        latHandler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) mLocationClient.stop();

        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only session cookies are removed; persistent cookies set by pages remain.
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            if (Build.VERSION.SDK_INT >= 21)
                cookieManager.removeSessionCookies(null);
            CookieSyncManager.getInstance().sync();
        }

        File db = getApplicationContext().getDir("database", Context.MODE_PRIVATE);
        // A cutoff of now means every file last modified before this moment is deleted.
        clearCacheFolder(db, System.currentTimeMillis());
        if (App.me.mLocationClient != null)
            App.me.startLocating(false);
    }

    /**
     * Recursively deletes files older than cutoffMillis and returns how many were deleted.
     * Children are processed before their parent is deleted, because a directory can only be
     * deleted once empty. Example: a folder with two old files gives 2, plus 1 more if the folder
     * is old enough to delete too. A null listing throws, is caught, and the count so far is
     * returned.
     */
    private int clearCacheFolder(File dir, long cutoffMillis) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }
                    if (child.lastModified() < cutoffMillis) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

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
     * id告訴webview是哪一個連結要從服務器拉回來,id是對應的uuid 没有的传null
     *
     * @param context
     * @param url     需要访问的连接
     */
    public static void go(Context context, String id, String url) {

        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(BUNDLE_KEY_ID, id);
        intent.putExtra(BUNDLE_KEY_URL, url);

        context.startActivity(intent);
    }

    /**
     * Asks the server for this user's sign status, with login id (empty when logged out) and the
     * stored device id. Code 1 goes on to loadData; code 0 clears the cached sign detail and opens
     * SignActivity; other codes show the server's message. A false status follows the same code 0
     * and other-code split.
     */
    public void isSignActivity() {

        DialogToast.showLoadingDialog(WebActivity.this);
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        // This key is sent with a fixed text value, not one read from the device.
        params.put("mobile_unique_old", "imeiimsiandroid_id");

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_is_sign)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, okhttp3.Call call, okhttp3.Response response) {
                        DialogToast.dialogdismiss();

                        if (data == null) {
                            Toast.makeText(WebActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Gson mGson = new Gson();
                        CardActivitySignBean result = mGson.fromJson(data, CardActivitySignBean.class);

                        if (result != null && result.isStatus()) {
                            //code 0未签到    code 1二维码有效 代表可以签到    code 2 code 其他 弹出提示
                            if (result.getCode() == 1) {
                                loadData(result.getData());
                            } else if (result.getCode() == 0) {//跳转到未签到页面
                                DialogToast.dialogdismiss();
                                isLoadOver = true;
                                clearSignPreference();
                                SignActivity.go(WebActivity.this, "","0");
                            } else if(result.getCode()==2){//弹框提示
                                DialogToast.dialogdismiss();
                                isLoadOver = true;

                                UiCommon.INSTANCE.showTipDialog(WebActivity.this, result.getMessage(),2);

                            }else{//弹框提示
                                DialogToast.dialogdismiss();
                                isLoadOver = true;

                                UiCommon.INSTANCE.showTipDialog(WebActivity.this, result.getMessage(),2);
                            }
                        } else if (result == null) {
                            isLoadOver = true;
                            Toast.makeText(WebActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {

                            if(result.getCode()==0){
                                DialogToast.dialogdismiss();
                                isLoadOver = true;
                                clearSignPreference();
                                SignActivity.go(WebActivity.this, "","0");
                            }
                            else{
                                DialogToast.dialogdismiss();
                                isLoadOver = true;
                                UiCommon.INSTANCE.showTipDialog(WebActivity.this, result.getMessage(),2);

                            }

                        }

                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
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
     * 清除签到缓存
     */
    public void clearSignPreference() {

        // commit writes synchronously, so the removal is done before SignActivity is started.
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

    /**
     * Second step after code 1. It posts the card activity id together with the App's current
     * coordinates. On success it stamps the sign time from the first response, caches the detail
     * and the whole result in preferences, and opens SignResultActivity.
     */
    private void loadData(final CardActivitySignBean.DataBean result) {

        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("card_activityid", result.getCard_activityid());
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, okhttp3.Call call, okhttp3.Response response) {

                        if (data == null) {
                            Toast.makeText(WebActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Gson mGson = new Gson();
                        CardActivityDetailBean cardActivityDetailBean = mGson.fromJson(data, CardActivityDetailBean.class);
                        if (cardActivityDetailBean != null && cardActivityDetailBean.isStatus()) {
                            cardActivityDetailBean.setSign_time(result.getSign_time());
                            if (cardActivityDetailBean.getData() != null) {
                                // Both entries are written before SignResultActivity starts;
                                // clearSignPreference removes only "CARD_ACTIVITY_DETAIL".
                                GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", cardActivityDetailBean.getData());
                                GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT", cardActivityDetailBean);
                                SignResultActivity.go(WebActivity.this, cardActivityDetailBean, cardActivityDetailBean.getData());
                            }
                        } else {
                            Toast.makeText(WebActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();

                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        isLoadOver = true;
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }
}
