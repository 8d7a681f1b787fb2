/* A WebView for page content: JavaScript on, and links open inside the view itself. */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ZZWebView extends WebView {

    public ZZWebView(Context context) {
        this(context, null);
    }

    public ZZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
