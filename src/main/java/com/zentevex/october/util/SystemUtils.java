/*
 * Soft keyboard show/hide for an input field, and dp to px on the display's density.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SystemUtils {

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Compares two dotted version names part by part as numbers, so "3.10" is above "3.9"; a
     * missing or non-numeric part counts as 0. Negative, zero or positive as a is below, equal to
     * or above b.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = versionPart(pa, i);
            long y = versionPart(pb, i);
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        long n = 0;
        if (i < parts.length) {
            String s = parts[i].trim();
            for (int k = 0; k < s.length() && s.charAt(k) >= '0' && s.charAt(k) <= '9'; k++) {
                n = n * 10 + (s.charAt(k) - '0');
            }
        }
        return n;
    }
}
