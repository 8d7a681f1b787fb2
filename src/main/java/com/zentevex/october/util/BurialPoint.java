/*
 * Screen-visit tracking: the `BurialPoint` preference (LaunchActivity copies it from assets/burial_point.json) is a JSON
 * object from screen class simple names to page names; entering a listed screen is recorded once through StatisticsPoint.
 */
package com.zentevex.october.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.StatisticsPoint;

import java.util.Map;

public class BurialPoint {

    private static String sRaw;
    private static String sLastPage;
    private static Map<String, String> sPoints;

    /**
     * Returns the page name of the screen (the given name if unlisted). Screens report on entering and on leaving; a
     * listed screen is recorded when it differs from the last one recorded, so each visit counts once.
     */
    public static String trackPage(String name) {
        String point = points().get(name);
        if (TextUtils.isEmpty(point)) {
            sLastPage = null;
            return name;
        }
        if (App.me.hasPrivacyAgreed() && !point.equals(sLastPage)) {
            sLastPage = point;
            StatisticsPoint.StatisticsPoint(point);
        }
        return point;
    }

    private static synchronized Map<String, String> points() {
        String raw = App.me.mSharedPreferences.getString("BurialPoint", "");
        if (sPoints == null || !raw.equals(sRaw)) {
            sRaw = raw;
            sPoints = null;
            try {
                sPoints = new Gson().fromJson(raw, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (sPoints == null) {
                sPoints = new java.util.HashMap<>();
            }
        }
        return sPoints;
    }
}
