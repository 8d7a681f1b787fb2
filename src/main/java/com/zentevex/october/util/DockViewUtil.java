/*
 * Computes positions around an anchor view from its on-screen location, its size and a second
 * width. showAtLocation returns an x,y pair for placing content of width pushWidth. getDrawX
 * returns a horizontal offset based on a width stored in the view's tag.
 */
package com.zentevex.october.util;

import android.view.View;

import com.zentevex.october.App;

public class DockViewUtil {
    public static int[] showAtLocation(View view, int pushWidth) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        int screenW = App.me.getResources().getDisplayMetrics().widthPixels;
        int statusHeight = App.me.getStatusBarHeight();
        if (x == 0) {
            location[0] = x;
        } else if ((x + width) >= screenW) {
            location[0] = x + (width - pushWidth);
        } else if (pushWidth < 0) {
            location[0] = x;
        } else if (pushWidth > width) {
            // Centres wider content under the view, for example x=100, width=50, pushWidth=200
            // gives 100-(100-25)=25.
            location[0] = x - (pushWidth / 2 - width / 2);
        } else if (pushWidth < width) {
            location[0] = x + (width / 2 - pushWidth / 2);
        }
        // Places the result 11 pixels below the view's bottom edge, then moves it up by the status
        // bar height.
        location[1] = y + height + 11 - statusHeight;
        return location;
    }

    public static int getDrawX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int width = view.getWidth();
        int screenW = App.me.getResources().getDisplayMetrics().widthPixels;
        // The tag must hold an Integer, or this cast throws.
        int viewW = (int) view.getTag();
        if (x == 0) {
            return width / 2;
        } else if ((x + width) >= screenW) {
            return width < viewW ? x - (viewW - width) : x + (width - viewW);
        } else if (viewW < 0) {
            return width / 2;
        } else if (viewW > width) {
            // For example width=50 and viewW=200 gives (200-50)/2=75.
            return (viewW - width) / 2;
        } else if (viewW < width) {
            return (width - viewW) / 2;
        }
        return width / 2;
    }
}
