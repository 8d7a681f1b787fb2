/*
 * Base Activity for the app's screens, giving subclasses a shared ImageLoader and Gson. On API 19
 * and up it asks for a translucent status bar. It stores the real screen width in UiCommon once
 * and stays registered with the BusProvider bus from onCreate to onDestroy. On resume it marks
 * itself UiCommon's current activity, and on both resume and stop it passes its class name to
 * BurialPoint.
 */
package com.zentevex.october;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.UiCommon;

public class ExActivity extends Activity{

     protected ImageLoader imageLoader =ImageLoader.getInstance();
     protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏

        }
        // Display metrics are read only while UiCommon.widthPixels still equals 320; after the
        // first real width is stored, later activities skip the lookup.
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
        // Any exception from unregister is caught and ignored, so onDestroy always returns
        // normally.
        try{
            BusProvider.getInstance().unregister(this);
        }catch (Exception ex){
        }
    }
    public void deleteRefresh(){
    }
}
