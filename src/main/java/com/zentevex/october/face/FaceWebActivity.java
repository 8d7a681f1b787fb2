/*
 * The face capture page: the web address kept under FaceCollectUrl (from the home data), opened
 * with the login token and the extras the callers pass (name, idcard, image, phone, type, status)
 * as query parameters.
 */
package com.zentevex.october.face;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class FaceWebActivity extends BaseFaceActivity {
    /**
     * This field is shared by baseInit, onBackPressed and onDestroy.
     */
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_web;
    }

    @Override
    protected void baseInit(Bundle savedInstanceState) {
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.getTitleView().setText("人脸采集");
        // webView is assigned before the early return below, so onBackPressed and onDestroy still
        // find a view when no address is stored.
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages that use localStorage or sessionStorage need DOM storage switched on.
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = App.me.mSharedPreferences.getString("FaceCollectUrl", null);
        // With no stored address the page stays blank after the toast, and the user leaves with
        // the return button or back.
        if (TextUtils.isEmpty(url)) {
            showShortToast("暂无人脸采集地址");
            return;
        }
        // The token is appended even when it is missing, so the address then carries token with an
        // empty value.
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        // Only non-empty extras are appended, in this fixed order, and Uri.Builder encodes each
        // value. For example, with name "A" and no phone the query becomes token=…&name=A.
        for (String key : new String[]{"name", "idcard", "image", "phone", "type", "status"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
        webView.loadUrl(builder.build().toString());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and closes the screen only when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity is still being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
