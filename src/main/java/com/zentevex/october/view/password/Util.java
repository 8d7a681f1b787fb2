/*
 * Helpers of the code screens: the app's version name, and the check of an 18-digit resident ID
 * number (digits, region, birth date and the GB 11643 check character).
 */
package com.zentevex.october.view.password;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
    private static final String REGIONS = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * The version name of the installed app, or "" if it cannot be read.
     */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns "" for a valid ID number, otherwise the reason it is not valid.
     */
    public static String IdentityCardVerification(String idStr) {
        if (idStr == null || idStr.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = idStr.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码除最后一位外，都应为数字";
        }
        if (!REGIONS.contains("," + idStr.substring(0, 2) + ",")) {
            return "身份证地区编码错误";
        }
        String birth = idStr.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            int year = Integer.parseInt(birth.substring(0, 4));
            if (date.after(new Date()) || year < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        char check = CHECK_CODES.charAt(sum % 11);
        if (Character.toUpperCase(idStr.charAt(17)) != check) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }
}
