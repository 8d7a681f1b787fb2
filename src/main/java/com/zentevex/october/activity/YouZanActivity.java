/*
 * Shows a shop page in an embedded browser, but only after fetching a login token from the app's
 * server and syncing it into the SDK and the browser. go() checks the app's login state before
 * starting the screen. onCreate wires the toolbar and subscribes to browser events, then getYouZan
 * posts the stored id; on success it syncs the token and loads the url passed in the intent, and
 * on any failure it finishes the activity. The starting url is kept in a field and compared with
 * the browser's current url, so going back closes the screen once the user returns to that page.
 * File chooser requests go out through startActivityForResult and come back through
 * onActivityResult.
 */
package com.zentevex.october.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.YouZanBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.ShareUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class YouZanActivity extends Activity {

    private YouzanBrowser mView;
    private RelativeLayout web_top;
    private ImageView web_return, web_close, web_share;
    private TextView webTitle;
    /**
     * Holds the start page read from the intent. It is loaded only after the token sync in
     * getYouZan succeeds, and both back handlers compare against it.
     */
    private String url = "";
    private ShareUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        // Set by go() under WebActivity.BUNDLE_KEY_ID.
        url = getIntent().getStringExtra(WebActivity.BUNDLE_KEY_ID);
        shareUtil = new ShareUtil(this);
        mView = findViewById(R.id.view);
        web_top = findViewById(R.id.web_top);
        web_return = findViewById(R.id.web_return);
        webTitle = findViewById(R.id.title);
        web_close = findViewById(R.id.web_close);
        web_share = findViewById(R.id.web_share);
        findViewById(R.id.web_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onBackPressed. The screen closes when there is no history or the browser
                // is on the start url; otherwise it steps back one page.
                if (mView.canGoBack()) {
                    if (mView.getUrl().equals(url)) {
                        finish();
                    } else {
                        mView.goBack();
                        if (mView.canGoBack()) {
                            if (mView.getUrl().equals(url)) {
                            }
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        web_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.sharePage();
            }
        });
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getYouZan();
        // 订阅监听页面状态改变事件
        mView.subscribe(new AbsStateEvent() {
            @Override
            public String subscribe() {
                return super.subscribe();
            }

            @Override
            public void call(Context context) {
                // Titles ending in ".html" are skipped, so the toolbar keeps the last title that
                // did not end that way.
                if (!mView.getTitle().endsWith(".html")) {
                    webTitle.setText(mView.getTitle());
                }
                if (mView.getUrl().equals(url)) {

                }
            }
        });
        // 订阅文件选择事件
        mView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int index) throws ActivityNotFoundException {
                // The chooser's index is used as the request code, so onActivityResult can hand it
                // back to receiveFile for the same pick.
                startActivityForResult(intent, index);
            }
        });
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel shareInfo) {
                // An empty link means there is nothing to share, so a failure toast is shown
                // instead of the share sheet.
                if (TextUtils.isEmpty(shareInfo.getLink())) {
                    DialogToast.showFailureToastShort("当前页面无法分享");
                } else {
                    shareUtil.open(shareInfo.getTitle(), shareInfo.getLink(), shareInfo.getImgUrl(), shareInfo.getDesc());
                }
            }
        });

        // 分享
        findViewById(R.id.web_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.sharePage();
            }
        });
    }

    /**
     * The url is loaded only in the success branch, so the page never opens before the login token
     * has been synced.
     */
    public void getYouZan() {
        HashMap<String, String> infoMaps = new HashMap<>();
        // Reads the KEY_LOGIN_INFO2 preference, which is null if it was never saved; the value is
        // sent as it is.
        infoMaps.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources()
                .getString(R.string.youzan_login))).tag(this).params(ZyhHttp.getPostRequest(infoMaps))
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                if (s != null) {
                    YouZanBean youZanBean = new Gson().fromJson(s, YouZanBean.class);
                    // Only an errCode of "0000" goes on to load the page. Any other code, a null
                    // body or a network error finishes the activity.
                    if (youZanBean.getErrCode().equals("0000")) {
                        // 同步登录态信息
                        YouzanToken token = new YouzanToken();
                        token.setAccessToken(youZanBean.getData().getAccess_token());
                        token.setCookieKey(youZanBean.getData().getCookie_key());
                        token.setCookieValue(youZanBean.getData().getCookie_value());

                        // The token is synced into the SDK and the browser before loadUrl, so the
                        // page loads with the login state already in place.
                        YouzanSDK.sync(getApplicationContext(), token);
                        mView.sync(token);
                        mView.loadUrl(url);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                finish();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });

    }


    /**
     * Uses the same rule as the toolbar's return button. The activity closes on the start page or
     * when there is no history; otherwise the browser goes back one page.
     */
    @Override
    public void onBackPressed() {

        if (mView.canGoBack()) {
            if (mView.getUrl().equals(url)) {
                super.onBackPressed();
            } else {
                mView.goBack();
                if (mView.canGoBack()) {
                    if (mView.getUrl().equals(url)) {
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * When the user is not logged in, this starts the login flow and returns without opening the
     * page. The caller has to call go again after login.
     */
    public static void go(Context context, String url) {
        Intent intent = new Intent(context, YouZanActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
            return;
        } else {
            intent.putExtra(WebActivity.BUNDLE_KEY_ID, url);
            context.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are not forwarded to the browser.
        if (resultCode == Activity.RESULT_OK) {
            mView.receiveFile(requestCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        if (mView != null) {
            mView.destroy();
        }
        super.onDestroy();
    }

}
