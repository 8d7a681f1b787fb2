/* A tab title of the home pager's tab strip. */
package com.zentevex.october.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class HomePagerTitleView extends TextView {

    public HomePagerTitleView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here, so the centred gravity applies however the view
     * is made.
     */
    public HomePagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
