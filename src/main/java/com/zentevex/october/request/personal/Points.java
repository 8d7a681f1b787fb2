/*
 * Describes the paged points history for one zyzid and year, using a cached endpoint. Each reply
 * item carries float points and long timestamps, and the reply also includes year_points, help_url
 * and qrcode_url.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Points {
    public static String getUrl(){
        // The URL is built once on the first call and then returned from sUrl on every call after
        // that.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_points));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public String zyzid;
        public String year;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class Data{
        public String type;
        public String title;
        /**
         * Held as a float here, unlike the String points in the other models, so a value such as
         * 0.5 keeps its fraction.
         */
        public float points;
        public long start_time;
        public long finish_time;
        public long create_time;
        public int mode;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<Data> data;
        public String year_points;
        public String help_url;
        public String qrcode_url;
    }
}
