/*
 * Models a request whose response reuses Area.City entries, so each entry carries its own sub list
 * and the accessors City defines. Params defaults version to 2 rather than 0, and the URL is
 * cached after first use.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class HotCity {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_hot_area);
        }
        return sUrl;
    }

    public static class Params {
        public int version = 2;
    }

    public static class RespnseModel {
        public boolean status;
        public String version;
        public List<Area.City> area;
    }
}
