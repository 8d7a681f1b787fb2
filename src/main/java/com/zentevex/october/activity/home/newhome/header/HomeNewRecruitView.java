/* The home page's banner of recruiting activities: an MZBannerView whose dots the header draws itself. */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.util.AttributeSet;

import com.zentevex.october.view.BannerView.MZBannerView;

public class HomeNewRecruitView extends MZBannerView {

    public HomeNewRecruitView(Context context) {
        this(context, null);
    }

    public HomeNewRecruitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The banner draws no indicator of its own; HomeNewRecruitHeader draws the dots. */
    public void setIndicatorVisible(boolean visible) {
    }
}
