/*
 * Mirrors Area, with the same version parameter and the same resource key for its URL, except that
 * its City level nests County entries instead of Sub entries. The URL is built once from
 * App.BASE_WEB_URL and the resource on first use, then reused from the static field.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Area2 {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            // Reads R.string.other_area just as Area does, so both classes resolve to the same
            // address.
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_area);
        }
        return sUrl;
    }

    public static class Params {
        public int version = 0;
    }

    public static class ResponseModel {
        public boolean status;
        public int version;
        public List<Province> area;
    }

    public static class Province {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<City> city;
    }

    public static class City {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<County> county;
    }

    public static class County {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
    }
}
