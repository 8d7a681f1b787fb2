/*
 * The display's size in pixels and dp to px conversion (App.getScreen()).
 */
package com.zentevex.october.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class Screen {

    /**
     * Read once in the constructor, so later rotation or size changes are not reflected.
     */
    public final int PIXEL_WIDTH;
    public final int PIXEL_HEIGHT;
    private final float density;

    public Screen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        PIXEL_WIDTH = dm.widthPixels;
        PIXEL_HEIGHT = dm.heightPixels;
        density = dm.density;
    }

    public int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 2.75 gives 8.25,
        // plus 0.5 is 8.75, which truncates to 8.
        return (int) (dp * density + 0.5f);
    }
}
