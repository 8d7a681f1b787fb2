/*
 * Link span whose click opens its address in the app's own web page screen instead of an outside browser.
 */
package com.zentevex.october.util;

import android.text.style.URLSpan;
import android.view.View;

import com.zentevex.october.pages.web.WebActivity;

public class NativeHandledURLSpan extends URLSpan {

    /** title names the page; the web screen shows the page's own title. */
    public NativeHandledURLSpan(String url, String title) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        WebActivity.go(widget.getContext(), null, getURL());
    }
}
