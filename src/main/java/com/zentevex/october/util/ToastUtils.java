/*
 * Sets global Toasty options and shows custom toasts with white text, a red background for errors
 * and a green one for success, all using App.me as context. initToast's settings (top gravity
 * 100dp down, 16sp text, no queuing) apply to toasts created after it runs.
 */
package com.zentevex.october.util;

import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zentevex.october.App;
import com.zentevex.october.R;

import es.dmoral.toasty.Toasty;

public class ToastUtils {
    public static void initToast() {
        Toasty.Config.getInstance()
                .tintIcon(false)
                .setTextSize(16)
                .allowQueue(false)
                .setGravity(Gravity.TOP, 0, App.me.getScreen().dp2px(100))
                .supportDarkTheme(true)
                .apply();
    }

    /**
     * The trailing flags turn the icon off and tinting on.
     */
    public static void showError(String msg) {
        Toasty.custom(
                App.me,
                msg,
                ContextCompat.getDrawable(App.me, R.mipmap.logo),
                ContextCompat.getColor(App.me, R.color.c_bg_fb8585),
                ContextCompat.getColor(App.me, R.color.c_text_ffffff),
                Toast.LENGTH_SHORT,
                false,
                true
        ).show();
    }

    /**
     * Same call as showError, differing only in the background color.
     */
    public static void showSuccess(String msg) {
        Toasty.custom(
                App.me,
                msg,
                ContextCompat.getDrawable(App.me, R.mipmap.logo),
                ContextCompat.getColor(App.me, R.color.c_bg_02df7f),
                ContextCompat.getColor(App.me, R.color.c_text_ffffff),
                Toast.LENGTH_SHORT,
                false,
                true
        ).show();
    }
}
