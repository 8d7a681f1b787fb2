/*
 * Models a paged request selected by a type string, returning DataItem rows with department id,
 * title, description, avatar and a float hours value. The URL is built on the first getUrl call
 * from App.BASE_WEB_URL and a resource, then cached.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class GroupRanking {
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_ranking);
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

    public class DataItem {
        public String department_id;
        public String title;
        public String description;
        public String avatar;
        public float hours;
    }
}
