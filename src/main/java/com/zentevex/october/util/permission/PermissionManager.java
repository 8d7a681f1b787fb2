/*
 * Checks runtime permissions, asks for them while a hint popup sits at the top of the screen, and
 * interprets the results. requestPermissions shows the popup and then calls the system request.
 * The caller passes the results back to checkGrantResults, which hides the popup. If a denied
 * permission is also marked never-ask-again, it instead shows a dialog that can open the app's
 * system settings page. The popup and the custom hint texts are static fields shared by every
 * call, so only one popup exists at a time and a custom hint stays in effect until replaced.
 */
package com.zentevex.october.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zentevex.october.R;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.util.UiCommon;

/**
 * 获取权限管理类
 */
public class PermissionManager {
    /**
     * The one popup currently shown; showPop replaces it and hidePop dismisses it and sets it back
     * to null.
     */
    private static PopupWindow popupWindow;
    /**
     * Set only by the four-argument requestPermissions and never cleared, so a custom hint carries
     * over to later requests as a fallback text.
     */
    private static String customTopHint;
    private static String customDeniedHint;

    // 判断是否缺少权限
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Returns true at the first missing permission; an empty array yields false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    // 是否永不提示 并且 未授权
    public static boolean isForbidPermission(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is false for a denied permission the user chose
        // never to be asked about again, so denied plus no rationale counts as forbidden.
        return lacksPermission(activity, permission) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    // 是否全部权限都永不提示 并且 都未授权
    public static boolean isForbidAllPermissions(Activity activity, String[] permissions) {
        // An empty array yields true, since no permission fails the check.
        for (String permission : permissions) {
            if (!isForbidPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 窗口尚未附加时延后显示
        View rootView = activity.getWindow().getDecorView();
        // The runnable checks isFinishing again because a posted run can happen after the activity
        // has started finishing.
        Runnable runnable = () -> {
            if (activity.isFinishing()) {
                return;
            }
            showPop(activity, requestCode);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        };
        if (rootView.getWindowToken() == null) {
            rootView.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Stores the same text as both the top and the denied fallback hint before making the request.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, String customHint) {
        customTopHint = customHint;
        customDeniedHint = customHint;
        requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 顶部提示气泡
     */
    private static void showPop(Activity activity, int requestCode) {
        // showAtLocation needs the decor view's window token, so nothing is shown before the
        // window is attached.
        if (activity == null || activity.isFinishing() ||
                activity.getWindow().getDecorView().getWindowToken() == null) {
            return;
        }
        // Dismisses any earlier popup so that the static field only ever holds one.
        hidePop();
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.pop_permission_top, null);
        TextView tvText = contentView.findViewById(R.id.tv_text);
        String text = getTopHint(requestCode);
        tvText.setText(text);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PopupWindow popup = popupWindow;
        final View decorView = activity.getWindow().getDecorView();
        // Dismisses this popup when the activity's window goes away, so the static field does not
        // keep the activity's views reachable.
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (popupWindow == popup) {
                    hidePop();
                }
            }
        };
        decorView.addOnAttachStateChangeListener(detachListener);
        popup.setOnDismissListener(() -> {
            decorView.removeOnAttachStateChangeListener(detachListener);
            if (popupWindow == popup) {
                popupWindow = null;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TopHintDialog_Animation);
        try {
            // Shown at the top, 30 dp down (converted to pixels). If showing throws, the partly
            // made popup is dismissed and cleared.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.TOP, 0, DensityUtil.dip2px(activity, 30));
        } catch (RuntimeException e) {
            hidePop();
        }
    }

    /**
     * 销毁弹窗
     */
    public static void hidePop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public static boolean checkGrantResults(Activity activity,
                                            String[] permissions, int[] grantResults, int requestCode) {
        return checkGrantResults(activity, permissions, grantResults, requestCode, null);
    }

    public static boolean checkGrantResults(Activity activity,
                                            String[] permissions, int[] grantResults,
                                            int requestCode, String deniedHint) {
        // Example: results [GRANTED, DENIED], where the second permission can still show a
        // rationale, give grantCount 1 of 2 and return false with no dialog. If that permission
        // were forbidden, the dialog appears and the method returns at once, leaving the popup up
        // until a dialog button hides it.
        boolean grant = false;
        int grantCount = 0;
        // Stops at the shorter of the two arrays, so extra entries in either one are ignored.
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantCount += 1;
            } else {
                final String permission = permissions[i];
                if (isForbidPermission(activity, permission)) {
                    showHintDialog(activity, getDeniedHint(requestCode, deniedHint));
                    return false;
                }
            }
        }
        hidePop();
        // An empty result array counts as not granted.
        if (grantResults.length > 0 && grantCount == grantResults.length) {
            grant = true;
        }
        return grant;
    }

    /**
     * 跳转系统授权页弹窗
     */
    public static void showHintDialog(final Activity activity, String deniedHint) {
        // Passes request code 0 to getDeniedHint, so a blank deniedHint falls back to
        // PermissionConstant's hint for 0, then customDeniedHint, then the default. Both buttons
        // hide the popup, and the first one also opens settings.
        UiCommon.showHintDialog2(activity, "权限使用说明",
                getDeniedHint(0, deniedHint), "去设置", "暂不开启",
                view -> {
                    hidePop();
                    startAppSettings(activity);
                }, view -> hidePop());
    }

    /**
     * 跳转系统授权页
     */
    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * 获取顶部提示文案
     */
    private static String getTopHint(int requestCode) {
        // Precedence: the text PermissionConstant defines for the code, then the custom hint, then
        // a fixed default.
        String text = PermissionConstant.getTopHint(requestCode);
        if (isEmpty(text)) {
            text = customTopHint;
        }
        if (isEmpty(text)) {
            text = "当前功能需要使用相关系统权限。拒绝授权后，仅对应功能可能无法使用。";
        }
        return text;
    }

    /**
     * 获取拒绝后提示文案
     */
    private static String getDeniedHint(int requestCode, String deniedHint) {
        // Precedence: the caller's text, then PermissionConstant's hint for the code, then the
        // custom hint, then a fixed default.
        String text = deniedHint;
        if (isEmpty(text)) {
            text = PermissionConstant.getHint(requestCode);
        }
        if (isEmpty(text)) {
            text = customDeniedHint;
        }
        if (isEmpty(text)) {
            text = "未开启相关权限，当前功能暂不可用。您可以前往系统设置中开启。";
        }
        return text;
    }

    private static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so blank hints fall through to the next source.
        return text == null || text.trim().length() == 0;
    }
}
