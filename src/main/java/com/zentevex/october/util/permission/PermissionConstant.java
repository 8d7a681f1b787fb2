/*
 * Hint texts of PermissionManager by request code (1000: storage for saving pictures); null for codes without their own.
 */
package com.zentevex.october.util.permission;

public class PermissionConstant {

    public static final int REQUEST_STORAGE = 1000;

    /** Shown at the top while the system asks. */
    public static String getTopHint(int requestCode) {
        if (requestCode == REQUEST_STORAGE) {
            return "存储权限使用说明：用于保存图片到您的设备。";
        }
        return null;
    }

    /** Shown when the permission was refused for good. */
    public static String getHint(int requestCode) {
        if (requestCode == REQUEST_STORAGE) {
            return "未开启存储权限，暂不能保存图片。您可以前往系统设置中开启。";
        }
        return null;
    }
}
