/*
 * Shows one news article in a WebView, with bookmark, like, report and comment actions on a bottom
 * bar. onCreate posts the article id to a detail endpoint. The reply sets the bookmark and like
 * states, the share data and mUrl; mUrl gets app query parameters and cookies added before the
 * WebView loads it. Pages call back through a JavaScript object registered as "android", and each
 * of its methods does nothing unless the page's host matches mUrl's host. The back button, the
 * title and the close link all depend on whether the WebView is still on mUrl. Results from the
 * file chooser, image saving and location come back through onActivityResult, Handlers and page
 * callbacks.
 */
package com.zentevex.october.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.ReportAcitivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.bean.ArticleDetailBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WebArticleActivity extends ExActivity implements View.OnClickListener{
    /**
     * Request code for the single-Uri file callback used by openFileChooserImpl; onActivityResult
     * uses it to pick mUploadMessage.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code for the Uri[] callback from onShowFileChooser; onActivityResult answers
     * mUploadMessageForAndroid5 when it sees this code.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public static String BUNDLE_KEY_URL = "WebActivity_BUNDLE_KEY_URL";
    public static String BUNDLE_KEY_TITLE = "WebActivity_BUNDLE_KEY_TITLE";
    public static String BUNDLE_KEY_ICON = "WebActivity_BUNDLE_KEY_ICON";
    public static String BUNDLE_KEY_DESCRIBE = "WebActivity_BUNDLE_KEY_DESCRIBE";

    /**
     * url, title, icon and describe hold the share data from the last JSshareUtil call, so
     * onRequestPermissionsResult can open the share panel after a grant. getData also sets title,
     * which the report screen receives.
     */
    private String url;
    private String share_url;
    private String title;
    private String icon,describe;
    private ShareUtil shareUtil;
    private WebView webView;
    /**
     * The article address with the app query parameters added by getData; it stays null until the
     * detail reply arrives. Back, close and host checks all compare against it.
     */
    private String mUrl;
    /**
     * The share fields from the detail reply's app_share block, used by the right header button.
     */
    private String mTitle;
    private String mIcon;
    private String mDescribe;
    /**
     * Starts empty rather than null and is replaced by the reply's share link.
     */
    private String mLinkurl = "";
    private PermissionChecker permissionChecker;
    private JSObject jsobject;
    private LocationClient mLocationClient;
    /**
     * Pending file-chooser callbacks, held from chooser launch until onActivityResult answers them
     * and sets them back to null.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    DialogPublicHeader publicHeader;
    private ImageView btnRight;
    /**
     * Permissions that JSshareUtil checks before it opens the share panel.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private TextView tvClose;
    private TextView tvTitle;
    /**
     * Article id from the "id" intent extra; it is sent with the detail, report, bookmark, like
     * and comment actions.
     */
    private String id="";
    /**
     * The next action to send to the server, not the current state. For example, "follow" means
     * the article is not bookmarked yet. A successful reply swaps it with "cancel_follow".
     */
    private String follow_type="follow";
    /**
     * Same scheme as follow_type, swapping between "click" and "cancel_click" for likes.
     */
    private String click_type="click";
    LinearLayout lin_report,lin_collection,lin_thumbs_up,lin_comment;
    ImageView iv_report,iv_collection,iv_thumbs_up,iv_comment;
    /**
     * Static reference to the latest instance, set in onCreate.
     */
    public static WebArticleActivity instace;
    /**
     * Static so other code can post to it without holding the activity; getFaseHandler sets it and
     * onDestroy clears it.
     */
    public static Handler latHandler;
    /**
     * Creates latHandler, which handles any message by pushing the location fields from App.me to
     * the page's getLocationCallbackFun; the message contents are ignored.
     */
    public void getFaseHandler() {
        latHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Builds JSON by joining strings, with each App.me value placed between double
                // quotes as it is.
                String locationJson = "{\"longitude\":\"" + App.me.earth_lnt + "\"," + "\"latitude\":\"" + App.me.earth_lat + "\","
                        + "\"province\":\"" + App.me.province + "\"," + "\"city\":\"" + App.me.city + "\","
                        + "\"district\":\"" + App.me.district + "\"," + "\"street\":\"" + App.me.street + "\"," + "\"currentaddress\":\""
                        + App.me.address + "\"}";

                // Escapes backslashes first, then single quotes, so the JSON fits inside a
                // single-quoted JavaScript string. In the other order, the backslash added before
                // each quote would be doubled. For example, a value it's becomes it\'s.
                webView.loadUrl("javascript:getLocationCallbackFun('" + locationJson.replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. If every permission is granted it opens sharing with the
        // fields JSshareUtil stored; otherwise it shows the checker's explanation dialog.
        switch (requestCode){
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)){
                    shareUtil.open(title,url,icon,describe);
                }else{
                    permissionChecker.showDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_web);
        permissionChecker=new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        // Set before anything else so the static instace is available from this point on.
        instace=this;
        shareUtil=new ShareUtil(this);
        publicHeader=(DialogPublicHeader) findViewById(R.id.public_header);
        id=getIntent().getStringExtra("id");
        // Starts the detail request before the views below are looked up. Its reply uses
        // iv_collection, btnRight and webView, which works only because the reply is handled after
        // onCreate has returned.
        getData(id);
        // Creates latHandler, so location results can reach the page.
        getFaseHandler();

        lin_report=(LinearLayout)findViewById(R.id.lin_report);
        iv_report=(ImageView)findViewById(R.id.iv_report);

        lin_collection=(LinearLayout)findViewById(R.id.lin_collection);
        iv_collection=(ImageView)findViewById(R.id.iv_collection);

        lin_thumbs_up=(LinearLayout)findViewById(R.id.lin_thumbs_up);
        iv_thumbs_up=(ImageView)findViewById(R.id.iv_thumbs_up);

        lin_comment=(LinearLayout)findViewById(R.id.lin_comment);
        iv_comment=(ImageView)findViewById(R.id.iv_comment);

        lin_report.setOnClickListener(this);
        lin_collection.setOnClickListener(this);
        lin_thumbs_up.setOnClickListener(this);
        lin_comment.setOnClickListener(this);

        webView=findViewById(R.id.webview);
        // Turns off saved passwords and file access, so file URLs cannot read other files.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP content under the platform's compatibility rules.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3( rl);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as onBackPressed. On mUrl it closes the screen. Anywhere else it goes
                // back one page, then hides tvClose when the history runs out or the current page
                // is mUrl.
                if(webView.canGoBack()){
                    if(webView.getUrl().equals(mUrl)){
                        WebArticleActivity.this.finish();
                    }else {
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
                }else{
                    WebArticleActivity.this.finish();
                }
            }
        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        // mIcon is still null at this point, so the detail reply is what shows the share button
        // when app_share is present.
        if (!TextUtils.isEmpty(mIcon)) {
            btnRight.setVisibility(View.VISIBLE);
        }
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Shares the app_share data from the detail reply, not the page data that
                        // JSshareUtil stores.
                        if (mLinkurl != null) {
                            shareUtil.open(mTitle,mLinkurl,mIcon,mDescribe);
                        }

            }
        });
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebArticleActivity.this.finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // The second setWebViewClient call below replaces this client. The anonymous subclass
        // keeps MyWebViewClient's page start and finish handling through its super calls. Its own
        // shouldOverrideUrlLoading does not call super, so MyWebViewClient's version of that
        // method never runs.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new MyWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                if (url.startsWith("file://")) {
                    view.getSettings().setJavaScriptEnabled(false);
                } else {
                    view.getSettings().setJavaScriptEnabled(true);
                }


                // Returning false lets the WebView load http and https itself. Any other scheme,
                // such as tel: or mailto:, goes to the system as ACTION_VIEW. If no app can take
                // it the error is only logged, and true is still returned so the WebView does not
                // try to load it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });

        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript starts on here; the client callbacks then switch it per URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //不需要放大缩小按钮
        webView.getSettings().setDisplayZoomControls(false);

        // Pages call these methods as window.android.name(); every method of JS checks
        // onOpenedSite first.
        webView.addJavascriptInterface(new JS(), "android");

        // Removes interfaces that some older WebView versions add by default, leaving "android" as
        // the only bridge.
        webView.removeJavascriptInterface("searchBoxjavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stored in a field so listener2 can read the image address after the user
                // confirms the dialog; the long press is consumed for every hit type.
                hitTestResult = webView.getHitTestResult();
                //如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框

                    UiCommon.INSTANCE.showDialog5(WebArticleActivity.this,"保存图片到本地",listener2,"取消","确认");

                }
                return true;
            }

        });
    }
    /**
     * On confirm, downloads the image at the stored hit test result's address and passes the saved
     * path to handler; cancel just closes the dialog.
     */
    DialogListener listener2 = new DialogListener() {


        @Override
        public void onConfirm(Dialog dialog) {
            DownPicUtil.downPic(hitTestResult.getExtra(), new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {
                    Message msg = Message.obtain();
                    msg.obj = s;
                    // The save to the gallery and the toast are handed to handler, which is
                    // created on the main thread as an activity field, so they run there.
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

    private WebView.HitTestResult hitTestResult;


    /**
     * Receives a saved file path in msg.obj and uses its last path segment as the gallery title;
     * for example, "/dir/pic.jpg" gives "pic.jpg". If insertImage fails the error is only logged,
     * and the scan broadcast and the success toast still happen.
     */
    Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //插入相册中并显示
            String fileName = (String) msg.obj;
            String arr[] =fileName.split("/");
            String name =arr[arr.length-1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), fileName, name, null);

            }catch (Exception e){
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
            Toast.makeText(WebArticleActivity.this,"图片保存图库成功",Toast.LENGTH_LONG).show();
        }
    };

    public void setUpCustomNavBar() {
        // Resets the shared header, then sets its icon, its fixed title and close actions on both
        // the return text and the return icon.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("益视角");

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

    }
    @Override
    public void onClick(View v) {
        // Every bar action needs loginCenter2 to be logged in; otherwise the tap only starts login
        // and the action is not repeated afterwards.
        switch (v.getId()) {
            case R.id.lin_report:
                if(!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    Intent intent = new Intent(this, ReportAcitivity.class);
                    intent.putExtra("newsid", id);
                    // title is null until the detail reply has set it.
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                break;
            case R.id.lin_collection:
                if(!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    Follow(id);
                }
                break;

            case R.id.lin_thumbs_up:
                if(!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    Click(id);
                }
                break;

            case R.id.lin_comment:
                if(!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    // Opens comments for this article with the "benefit_news" type.
                    CommentActivity.go(this,  "benefit_news", id, true);
                }
                break;

            default:
                break;
        }
    }

    public class JSObject {
        public void HtmlcallJava2(String str) {
            Toast.makeText(WebArticleActivity.this, str, Toast.LENGTH_SHORT).show();
        }

    }

    @JavascriptInterface
    public void callAndroid(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void customNavBar(CustomNavView cnv) {
        cnv.reset();

        cnv.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        cnv.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cnv.getTitleView().setText(mTitle);
    }

    /**
     * Base client. In the installed subclass, only its page start and finish callbacks run,
     * through super.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            if (url.startsWith("file://")) {
                view.getSettings().setJavaScriptEnabled(false);
            } else {
                view.getSettings().setJavaScriptEnabled(true);
            }
            Log.e("文章地址url链接:::::", url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (url.startsWith("file://")) {
                view.getSettings().setJavaScriptEnabled(false);
            } else {
                view.getSettings().setJavaScriptEnabled(true);
            }
            Log.e("webview加载文章结束耗时::::", System.currentTimeMillis() +"");

            super.onPageFinished(view, url);
            // Copies the page title to the header when it differs from tvTitle, which
            // onReceivedTitle fills.
            if(!tvTitle.getText().toString().equalsIgnoreCase(view.getTitle()))
                publicHeader.getTitleView().setText(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("webview加载文章开始耗时::::", System.currentTimeMillis() +"");
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            // Recorded for onOpenedSite; the bridge reads this value instead of calling
            // webView.getUrl(), which must be called on the UI thread.
            pageUrl = url;

            try {
                // Decodes the started URL before comparing it with mUrl, which holds the values
                // unencoded; only an exact match to the article page hides tvClose.
                if(mUrl.equals(URLDecoder.decode(url, "UTF-8"))) {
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

    /**
     * Used by the openFileChooser overloads older WebViews call. It offers only images and waits
     * for FILECHOOSER_RESULTCODE in onActivityResult.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Keeps the Uri[] callback and opens a titled chooser for openable images; the answer comes
     * back with FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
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

    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Shows the page title, then sets tvClose by comparing the raw URL with mUrl; unlike
            // onPageStarted, this compare does not decode the URL.
            tvTitle.setText(view.getTitle());
            if(webView.getUrl().equals(mUrl)) {
                tvClose.setVisibility(View.GONE);
            } else {
                tvClose.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin without a prompt; the false third
            // argument means the grant is not kept, so the next request asks again.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fliePathCallback, FileChooserParams fileChooserParams) {
            onenFileChooseImpleForAndroid(fliePathCallback);
            // Returning true tells the WebView the callback will be answered, which
            // onActivityResult does.
            return true;
        }

        @Override
        public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, final Message resultMsg) {
            // Hands this same WebView to the transport, so a window.open or target=_blank link
            // loads here instead of in a new window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }


        // The three openFileChooser overloads are not overrides; older WebView versions call them
        // by name. All of them ignore acceptType and capture and ask for images.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Answers confirm() with cancel and shows no dialog, so page confirms always return
            // false.
            result.cancel();
            return true;
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Answers alert() at once and shows no dialog.
            result.confirm();
            return true;
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Returns early if the callback is null. A cancelled or empty result gives null on
            // this path and an empty array on the newer one, and each callback is cleared once
            // answered so the next chooser can use the field.
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * 解决返回页面时WebView设置后退键
     */
    @Override
    public void onBackPressed() {
        // Stays in WebView history until the page is mUrl. It then hides tvClose when no history
        // remains or the page is back on mUrl.
        if(webView.canGoBack()) {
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
        // String.valueOf turns a null field into "null", which has no host, so before a page
        // starts or before mUrl is set this returns false. Only the host is compared, so two paths
        // on one host match, while a subdomain or a different host does not.
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        return host != null && host.equals(Uri.parse(String.valueOf(mUrl)).getHost());
    }

    /**
     * The object registered as "android". Its methods are called on a WebView background thread,
     * so those that touch views or the WebView post their work with runOnUiThread.
     */
    public class JS {


        @JavascriptInterface

        public void getLocation() {
            if (!onOpenedSite()) return;
            WebArticleActivity.this.runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    // Location starts only when the "isReadConceal" preference is exactly "yes";
                    // otherwise nothing happens.
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal"))) {
                        if (SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
                            if (mLocationClient != null) {
                                // Stops the previous client first, so repeated calls do not leave
                                // several clients running from this screen.
                                mLocationClient.stop();
                            }
                            try {
                                mLocationClient = new LocationClient(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mLocationClient.start();
                            mLocationClient.enableAssistantLocation(webView);
                            // Also starts App.me's own locating, which onPause and onDestroy stop
                            // again.
                            App.me.initLocationManager();
                            App.me.startLocating(true);
                        }
                    }


                }
            });

        }

        @JavascriptInterface
        public void screenshot() {
            if (!onOpenedSite()) return;
            WebArticleActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // capturePicture records the whole page, not just the visible part, so the
                    // bitmap takes the full page size at four bytes per pixel.
                    Picture picture = webView.capturePicture();
                    Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    picture.draw(canvas);
                    if (bmp != null) {
                        try {
                            String sdPath = Environment.getExternalStorageDirectory().getPath();
                            // Writes a PNG named with the current millisecond count into a Zyh
                            // folder on external storage, creating the folder if needed.
                            File dir = new File(
                                    sdPath + "/Zyh");
                            if (!dir.exists())
                                dir.mkdirs();
                            File file = new File(dir + File.separator + System.currentTimeMillis()
                                    + ".png");
                            FileOutputStream out = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();

                            DialogToast.showSuccessToastShort("图片保存成功");
                            // Asks the media scanner to index the new file so the gallery shows
                            // it.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogToast.showFailureToastShort("图片保存失败");
                        }
                    }
                }
            });


        }



        @JavascriptInterface
        public void JSopenUtil(String type, String value) {
            if (!onOpenedSite()) return;

            // Only these two type strings open a screen, with value passed as its argument; any
            // other type does nothing.
            if ("applink_zyz_card".equals(type)) {
                MyNameCardActivity.go(WebArticleActivity.this, value);
            } else if ("applink_department_detail".equals(type)) {
                GroupDetailActivity.go(WebArticleActivity.this, value);
            }

        }


        @JavascriptInterface

        public void openWeChatApplet(String path, String originalId) {
            if (!onOpenedSite()) return;

            WebArticleActivity.this.runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // userName takes the mini program's original id and path takes its page; the
                    // request always targets the release build.
                    req.userName = originalId; // 填小程序原始id
                    req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    App.me.api.sendReq(req);
                }
            });
        }

        @JavascriptInterface

        public void getUserInfo() {
            if (!onOpenedSite()) return;
            WebArticleActivity.this.runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    String current = webView.getUrl();
                    // Checks the host a second time on the UI thread against webView.getUrl(), so
                    // the token is only sent if the page has not moved to another host since the
                    // bridge call.
                    if (current == null || mUrl == null || !TextUtils.equals(Uri.parse(current).getHost(), Uri.parse(mUrl).getHost())) {
                        return;
                    }


                    // Sends the same four keys that getData sets as cookies: app id, share token,
                    // city id and version.
                    String userInfoJson = "{\"__zyh_app_id__\":\"android\"," + "\"__zyh_app_token__\":\"" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "\","
                            + "\"__zyh_app_city_id__\":\"" + App.me.select_city.id + "\"," + "\"__zyh_app_version__\":\"" + UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this) + "\"}";

                    webView.loadUrl("javascript:getUserInfoCallbackFun('" + userInfoJson + "')");


                }
            });
        }

        @JavascriptInterface
        public void JSshareUtil(String title, String linkUrl, String thumbUrl, String description) {
            if (!onOpenedSite()) return;
            WebArticleActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Stores the share data first so onRequestPermissionsResult can share it after
                    // a grant. On the first run it asks the system for permission; otherwise it
                    // shows the explanation dialog.
                    url = linkUrl;
                    WebArticleActivity.this.title = title;
                    icon = thumbUrl;
                    describe = description;
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                            permissionChecker.requestPermissions();
                        } else {
                            permissionChecker.showDialog();
                        }
                    } else {
                        shareUtil.open(title, linkUrl, thumbUrl, description);
                    }
                }
            });
        }
        @JavascriptInterface
        public void JSLogin(String url) {
            if (!onOpenedSite()) return;
            // Checks loginCenter, not the loginCenter2 used by the bottom bar. The page's url goes
            // to the login screen as share_url and the other share extras are empty.
            if (!App.me.loginCenter.isLoggedin()) {
                Intent newintent = new Intent(WebArticleActivity.this, LoginActivity.class);
                newintent.putExtra("share_title", "");
                newintent.putExtra("share_url", url);
                newintent.putExtra("share_thumb", "");
                newintent.putExtra("share_describe", "");
                WebArticleActivity.this.startActivity(newintent);
            }

        }

        @JavascriptInterface
        public void mcall(String phoneNumber) {
            if (!onOpenedSite()) return;

            try {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // Any failure, such as having no dialer, shows a toast.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {

                DialogToast.showFailureToastShort("无法拨打电话");
            }


        }


    }
    private void Click(final String type_id) {
        HashMap<String, String> params = new HashMap<>();

        // zyzid is sent as empty when the login preference is missing, empty, or the literal text
        // "null".
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            params.put("zyzid", "");
        } else if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        // Sends the stored next action. For example, "click" sent with a success reply changes
        // click_type to "cancel_click" and shows the filled icon. A reply with a false status
        // shows its message, and a network error only dismisses the dialog.
        params.put("click_type", click_type);
        params.put("type", "benefit_news");
        params.put("type_id", type_id);

        OkGo.post(App.BASE_WEB_URL  + App.me.getResources().getString(R.string.zyz_click))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Gson gson = new Gson();
                        if (s != null) {
                            PublicXiaopangBean bean = gson.fromJson(s, PublicXiaopangBean.class);
                            if (bean != null)
                                if (bean.isStatus()) {
                                    if (click_type.equals("cancel_click")) {
                                        click_type = "click";
                                        iv_thumbs_up.setImageResource(R.mipmap.not_thumbs_up_icon);
                                    } else {
                                        click_type = "cancel_click";
                                        iv_thumbs_up.setImageResource(R.mipmap.already_thumbs_up_icon);
                                    }

                                } else {
                                    DialogToast.showFailureToastShort(bean.getMessage());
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
     * Same request and swap as Click, using follow_type and the bookmark endpoint; a success
     * changes the bookmark icon.
     */
    private void Follow(final String type_id) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            params.put("zyzid", "");
        } else if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("follow_type", follow_type);
        params.put("type", "benefit_news");
        params.put("type_id", type_id);

        OkGo.post(App.BASE_WEB_URL  + App.me.getResources().getString(R.string.zyz_follow))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Gson gson = new Gson();
                        if (s != null) {
                            PublicXiaopangBean bean = gson.fromJson(s, PublicXiaopangBean.class);
                            if (bean != null)
                                if (bean.isStatus()) {
                                    if (follow_type.equals("cancel_follow")) {
                                        follow_type = "follow";
                                        iv_collection.setImageResource(R.drawable.not_collected);
                                    } else {
                                        follow_type = "cancel_follow";
                                        iv_collection.setImageResource(R.drawable.already_collected_icon);
                                    }

                                } else {
                                    DialogToast.showFailureToastShort(bean.getMessage());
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
     * Fetches the article detail. A reply with a true status sets the bookmark and like states (1
     * means already done), the share data and mUrl, then loads the page. A false status shows the
     * server message.
     */
    private void getData(final String newsid) {

        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            params.put("zyzid", "");
        } else if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("id", newsid);


        OkGo.post(App.BASE_WEB_URL  + App.me.getResources().getString(R.string.benefit_news_detail))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            ArticleDetailBean bean = gson.fromJson(s, ArticleDetailBean.class);
                            if (bean != null)
                                if (bean.isStatus()) {
                                    title = bean.getData().getTitle();
                                    // Sets the icon and the next action together, so a later tap
                                    // sends the opposite of what the server reported.
                                    if (bean.getData().getIs_follow()==1) {
                                        iv_collection.setImageResource(R.drawable.already_collected_icon);
                                        follow_type = "cancel_follow";
                                    }else{
                                        iv_collection.setImageResource(R.drawable.not_collected);
                                        follow_type = "follow";
                                    }

                                    if (bean.getData().getIs_click() == 1) {
                                        iv_thumbs_up.setImageResource(R.mipmap.already_thumbs_up_icon);
                                        click_type = "cancel_click";
                                    } else {
                                        iv_thumbs_up.setImageResource(R.mipmap.not_thumbs_up_icon);
                                        click_type = "click";
                                    }


                                    if(bean.getData().getApp_share()!=null) {
                                        mLinkurl = bean.getData().getApp_share().getLinkurl();
                                        mTitle = bean.getData().getApp_share().getTitle();
                                        mIcon = bean.getData().getApp_share().getThumb();
                                        mDescribe = bean.getData().getApp_share().getDescribe();
                                        // Uses the title as the share description when none is
                                        // given.
                                        if(TextUtils.isEmpty(mDescribe)){
                                            mDescribe=mTitle;
                                        }
                                        btnRight.setVisibility(View.VISIBLE);
                                    }



                                    long times = new Date().getTime();

                                    // Replaced here by the reply's link, which the lines below
                                    // extend.
                                    mUrl = bean.getData().getLinkurl();


                                    HashMap<String, String> cookies = new HashMap<>();

                                    cookies.put("url", mUrl);
                                    if (!TextUtils.isEmpty(mUrl)) {
                                        // Adds the app parameters with & if the link already has a
                                        // query, otherwise with ?. For example, a link ending
                                        // "?x=1" becomes "?x=1&app_id=android&app_zyzid=…", and
                                        // one with no query becomes "?app_id=android&…". The time
                                        // value is the current millisecond count.
                                        if (mUrl.contains("?")) {
                                            mUrl =mUrl+"&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) +
                                                    "&app_city=" +App.me.Loc_City.id +
                                                    "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this)+"&time="+times;
                                        } else {
                                            mUrl = mUrl+"?app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) +
                                                    "&app_city=" +App.me.Loc_City.id +
                                                    "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this)+"&time="+times;
                                        }



                                        HashMap<String, String> tokenCookies = new HashMap<>();
                                        tokenCookies.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", null));
                                        // Cookies are set for the final mUrl before loadUrl, so
                                        // the first request already carries them.
                                        synCookies(WebArticleActivity.this, mUrl, "__zyh_app_id__" + "=" + "android");
                                        synCookies(WebArticleActivity.this, mUrl, "__zyh_app_token__" + "=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
                                        synCookies(WebArticleActivity.this, mUrl, "__zyh_app_city_id__" + "=" + App.me.select_city.id);
                                        synCookies(WebArticleActivity.this, mUrl, "__zyh_app_version__" + "=" + UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this));

                                        webView.loadUrl(mUrl);
                                    }


                                } else {

                                    DialogToast.showFailureToastShort(bean.getMessage());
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
     * Sets one "name=value" cookie for the given URL and calls sync, so it is stored before the
     * next load.
     */
    public void synCookies(Context context, String url, String value) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops App.me's locating while the screen is paused.
        if (App.me.mLocationClient != null) {
            App.me.startLocating(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handler so nothing posts location to this destroyed screen, then stops
        // both location sources.
        latHandler = null;
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (App.me.mLocationClient != null) {
            App.me.startLocating(false);
        }
    }
}
