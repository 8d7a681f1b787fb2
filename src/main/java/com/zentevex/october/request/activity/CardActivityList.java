/*
 * The card activities the volunteer has signed in to, a page at a time; each item is a
 * CardActivityDetail.Detail.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class CardActivityList {
    private static String sUrl;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_list));
        }
        return sUrl;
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
        public List<CardActivityDetail.Detail> data;
    }
}
