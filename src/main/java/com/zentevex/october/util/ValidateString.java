/*
 * Checks a mainland resident ID number (15 or 18 characters: region, birth date, GB 11643 check character).
 */
package com.zentevex.october.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ValidateString {

    /**
     * The first two digits must be one of these region codes.
     */
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");
    /**
     * One weight per body digit, by position, for the check sum of the 18-character form.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, e.g. a remainder of 2 selects 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /** "" when the number is valid, otherwise the reason to show. */
    public static String IDCardValidate(String idStr) throws ParseException {
        // Upper-casing lets a lowercase 'x' check character match; null becomes empty text and
        // fails the length check.
        String id = idStr == null ? "" : idStr.trim().toUpperCase(Locale.ROOT);
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // A 15-digit number has a two-digit year, so "19" goes after the six-digit region. E.g.
        // 110105491231002 gives body 11010519491231002 and birth date 19491231. For 18 characters
        // the check character is cut off.
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
        if (!body.matches("[0-9]{17}")) {
            return "身份证号码15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        Date birth;
        try {
            birth = format.parse(body.substring(6, 14));
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        if (birth.after(new Date()) || Integer.parseInt(body.substring(6, 10)) < 1900) {
            return "身份证生日不在有效范围";
        }
        if (!PROVINCES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        // Only the 18-character form has a check character, so a 15-digit number that passes the
        // earlier checks is valid.
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
