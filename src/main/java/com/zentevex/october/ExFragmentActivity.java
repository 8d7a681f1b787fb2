/*
 * FragmentActivity counterpart of ExActivity, with the same shared ImageLoader and Gson, the same
 * one-time screen-width lookup and the same event-bus registration. It makes the same UiCommon and
 * BurialPoint calls on resume and stop, but sets no translucent status bar flag.
 */
package com.zentevex.october;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.UiCommon;

public class ExFragmentActivity extends FragmentActivity {

     protected ImageLoader imageLoader =ImageLoader.getInstance();
     protected Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UiCommon.widthPixels==320) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            UiCommon.widthPixels = dm.widthPixels;
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this activity UiCommon's current one, so the stored value follows
        // whichever screen came to the front last.
        UiCommon.INSTANCE.setCurrActivity(this);
        BurialPoint.trackPage(this.getClass().getSimpleName());
    }



    @Override
    protected void onStop() {
        super.onStop();
        BurialPoint.trackPage(this.getClass().getSimpleName());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No try/catch here, unlike ExActivity, so any exception from unregister propagates out of
        // onDestroy.
        BusProvider.getInstance().unregister(this);
    }
}
