/*
 * Explains why permissions are needed before the system asks for them: on confirm it requests the
 * permissions the given PermissionChecker found missing, with the request code its tag stands for
 * ("sign" and "personal" 1, "tvAlbum" 2, "webN" N).
 */
package com.zentevex.october.power;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Permission1Checker {
    private final Activity activity;
    private String title;
    private String message;

    public Permission1Checker(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void showDialog(Activity activity, String tag, final PermissionChecker checker) {
        final int requestCode;
        if (tag != null && tag.startsWith("web")) {
            requestCode = Integer.parseInt(tag.substring(3));
        } else if ("tvAlbum".equals(tag)) {
            requestCode = 2;
        } else {
            requestCode = 1;
        }
        new AlertDialog.Builder(activity == null ? this.activity : activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checker.requestPermissions(requestCode);
                    }
                })
                .show();
    }
}
