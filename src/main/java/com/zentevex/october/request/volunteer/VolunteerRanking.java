/*
 * The volunteers ranked by service hours, for the month or the year (type), a page at a time.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class VolunteerRanking {
    private static String sUrl;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_ranking));
        }
        return sUrl;
    }

    public static class Params {
        public int page = 1;
        public int pagesize = 10;
        public String type;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<DataItem> data;
    }

    public static class DataItem {
        public String avatar;
        public String real_name;
        public float hours;
        public String description;
    }
}
