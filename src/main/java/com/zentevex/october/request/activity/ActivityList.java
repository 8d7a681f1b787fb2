/*
 * The activities the volunteer has signed up for, a page at a time; each item is an
 * ActivityDetail.Data.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class ActivityList {
    private static String sJoinedActsUrl;

    public static String getJoinedActsUrl() {
        if (sJoinedActsUrl == null) {
            sJoinedActsUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_myactivity));
        }
        return sJoinedActsUrl;
    }

    public static class Params {
        public String zyzid;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public String help_url;
        public List<ActivityDetail.Data> data;
    }
}
