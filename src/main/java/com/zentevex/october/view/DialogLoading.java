/*
 * Builds a loading dialog, with its spinner image already running the loading animation, but does
 * not show it. The caller must call show() and later dismiss it.
 */
package com.zentevex.october.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentevex.october.R;

public class DialogLoading {
    public static Dialog createLoadingDialog(Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loading
                , null);
        RelativeLayout layout = view.findViewById(R.id.dialog_view);
        ImageView spinnerImageView = view.findViewById(R.id.img);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ani_loading);
        spinnerImageView.startAnimation(animation);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        // Touching outside also cancels it, so callers may see the dialog close before their work
        // has ended.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }
}
