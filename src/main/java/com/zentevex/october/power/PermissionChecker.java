/*
 * Checks a set of runtime permissions for an activity, asks for the missing ones (request code 0)
 * and explains a refusal in a dialog that leads to the app's settings.
 */
package com.zentevex.october.power;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Call isLackPermissions before requestPermissions, since the request asks only for the
 * permissions that check left in lacking. Before any check, lacking is an empty array.
 */
public class PermissionChecker {
    private final Activity activity;
    private String title;
    private String message;
    /** The missing ones of the permissions last passed to isLackPermissions. */
    private String[] lacking = new String[0];

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Rebuilds lacking on every call and replaces the result of any earlier check. For example,
     * with CAMERA and READ_CONTACTS passed and only CAMERA granted, lacking becomes
     * [READ_CONTACTS] and the method returns true.
     */
    public boolean isLackPermissions(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        lacking = missing.toArray(new String[0]);
        return lacking.length > 0;
    }

    public void requestPermissions() {
        requestPermissions(0);
    }

    /**
     * Package-private so that Permission1Checker can ask with its own request code. The code comes
     * back in the activity's permission-result callback, where it tells the requests apart.
     */
    void requestPermissions(int requestCode) {
        ActivityCompat.requestPermissions(activity, lacking, requestCode);
    }

    /**
     * A null or empty result array returns false, so a request that yields no results never counts
     * as granted.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Explains the missing permission; "去设置" opens the app's system settings. */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens the settings screen at this app's own details
                        // page, where the user can grant the refused permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
