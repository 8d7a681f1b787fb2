/* The home page's recommendation banner: an MZBannerView, with its page holders and click listener. */
package com.zentevex.october.activity.home.newhome;

import android.content.Context;
import android.util.AttributeSet;

import com.zentevex.october.view.BannerView.MZBannerView;

public class HomeRecBannerView extends MZBannerView {

    public HomeRecBannerView(Context context) {
        this(context, null);
    }

    public HomeRecBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
