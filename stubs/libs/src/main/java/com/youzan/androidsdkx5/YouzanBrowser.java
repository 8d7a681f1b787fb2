// Stand-in for Youzan SDK's YouzanBrowser: a WebView that carries the synced login cookie,
// reports page loads, file requests and page shares to the subscribed events.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.HashMap;
import java.util.Map;

public class YouzanBrowser extends WebView {
    private final Map<String, Event> events = new HashMap<>();
    private YouzanToken token;
    private ValueCallback<Uri[]> pendingFile;
    private int fileRequest;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Event event = events.get("state");
                if (event != null) ((AbsStateEvent) event).call(getContext());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Event event = events.get("chooser");
                if (event == null) return false;
                pendingFile = callback;
                ((AbsChooserEvent) event).call(getContext(), params.createIntent(), ++fileRequest);
                return true;
            }
        });
    }

    public void subscribe(Event event) {
        events.put(event.subscribe(), event);
    }

    public void sync(YouzanToken token) {
        this.token = token;
    }

    /** Sets the login cookie of the synced token for the page before loading it. */
    @Override
    public void loadUrl(String url) {
        YouzanToken login = token != null ? token : YouzanSDK.getToken();
        if (login != null && login.getCookieKey() != null && url != null) {
            CookieManager.getInstance().setCookie(url, login.getCookieKey() + "=" + login.getCookieValue());
        }
        super.loadUrl(url);
    }

    /** Shares the page that is shown. */
    public void sharePage() {
        // In the Youzan SDK the page supplies the share card, image and description included; this
        // stub builds it from the shown URL and title, with an empty image URL and description.
        Event event = events.get("share");
        if (event != null) {
            ((AbsShareEvent) event).call(getContext(), new GoodsShareModel(getUrl(), getTitle(), "", ""));
        }
    }

    /** Gives the picked file back to the page that asked with this request code. */
    public void receiveFile(int requestCode, Intent data) {
        if (pendingFile == null || requestCode != fileRequest) return;
        pendingFile.onReceiveValue(data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
        pendingFile = null;
    }
}
