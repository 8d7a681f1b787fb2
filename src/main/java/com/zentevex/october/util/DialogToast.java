/*
 * Keeps two static loading dialogs, a ProgressDialog and one built by DialogLoading, and wraps
 * short and long toasts. Each dialog field is shared by every caller, so only one of each kind is
 * tracked at a time. The show methods replace the stored dialog, and only the matching dismiss
 * method closes it. Callers pair showLoading with dismiss and showLoadingDialog with
 * dialogdismiss.
 */
package com.zentevex.october.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zentevex.october.App;
import com.zentevex.october.view.DialogLoading;

public class DialogToast {
    /**
     * Still refers to the last dialog after it is closed, so every use checks isShowing first.
     */
    private static ProgressDialog loading;
    private static Dialog dialogloading;

    public static void showLoading(Context context) {
        showLoading(context, "正在加载..");
    }

    public static void showLoading(Context context, String msg) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // The last argument makes the dialog cancelable, so the user can close it without dismiss
        // being called.
        loading = ProgressDialog.show(context, "", msg, false, true);

    }

    public static void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, "正在加载..");
    }

    public static void showLoadingDialog(Context context, String msg) {
        try {
            // Calling this while the dialog is showing closes it and clears the field instead of
            // showing it again, so repeated calls alternate between showing and hiding.
            if (dialogloading != null && dialogloading.isShowing()) {
                dialogloading.dismiss();
                dialogloading = null;
            } else {
                if (dialogloading != null) {
                    dialogloading.dismiss();
                    dialogloading = DialogLoading.createLoadingDialog(context, msg);
                    dialogloading.show();
                } else {
                    dialogloading = DialogLoading.createLoadingDialog(context, msg);
                    dialogloading.show();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void dialogdismiss() {
        if (dialogloading != null && dialogloading.isShowing()) {
            dialogloading.dismiss();
            dialogloading = null;
        }
    }

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the application context App.me, so it works without an Activity.
     */
    public static void showToastShort(String msg) {
        Toast.makeText(App.me, msg,
                Toast.LENGTH_SHORT).show();
    }

    public static void showNoMoreMsg(Context context) {
        showToastShort(context, "没有更多了..");
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg,
                Toast.LENGTH_LONG).show();
    }

    public static void showSuccessToastShort(String msg) {
        ToastUtils.showSuccess(msg);
    }

    public static void showFailureToastShort(String msg) {
        ToastUtils.showError(msg);
    }
}
