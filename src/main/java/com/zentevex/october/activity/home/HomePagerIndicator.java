/* Tab indicator view of the home pager; the home screen declares one and draws nothing in it yet. */
package com.zentevex.october.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HomePagerIndicator extends View {

    public HomePagerIndicator(Context context) {
        this(context, null);
    }

    public HomePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
