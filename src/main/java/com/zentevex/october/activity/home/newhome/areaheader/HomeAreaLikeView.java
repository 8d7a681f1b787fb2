/* The special area's banner of "like" entries: an MZBannerView whose dots the header draws itself. */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.util.AttributeSet;

import com.zentevex.october.view.BannerView.MZBannerView;

public class HomeAreaLikeView extends MZBannerView {

    public HomeAreaLikeView(Context context) {
        this(context, null);
    }

    public HomeAreaLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The banner draws no indicator of its own; HomeAreaLikeBannerHeader draws the dots. */
    public void setIndicatorVisible(boolean visible) {
    }
}
