/*
 * Base for the app's screens: subclasses supply a layout id and an init hook, and onCreate runs
 * them in a fixed order. It sets the layout, turns on a translucent status bar, records the screen
 * width once into a shared static, then calls baseInit.
 */
package com.zentevex.october.face;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentevex.october.App;
import com.zentevex.october.util.UiCommon;

public abstract class BaseFaceActivity  extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int viewId=getLayoutId();
        // A zero or negative id skips setContentView, leaving the subclass to build its own view.
        if(viewId>0){
            setContentView(viewId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 320 is treated as the unmeasured starting value, so the real width is read only the
        // first time any screen opens.
        if(UiCommon.widthPixels==320) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            UiCommon.widthPixels=metric.widthPixels;
        }

        // Runs last so the subclass's code can already find views from the layout that was set
        // above.
        baseInit(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void baseInit(Bundle savedInstanceState);

    /*------------------------Toast------------------------*/
    protected void showShortToast(String msg) {
        Toast.makeText(App.me, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳页
     */
    protected void openActivity(Class<? extends BaseFaceActivity> clz) {
        openActivity(clz, null);
    }

    protected void openActivity(Class<? extends BaseFaceActivity> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
