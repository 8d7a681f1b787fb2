/*
 * Describes the paged request for the users of one activity: Params carries the id and paging, and
 * ResponseModel holds the total and a list of ActivityDetail.User.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.activity.ActivityDetail;

import java.util.List;

public class ActivityUserRequest {
    public static class Params {
        public String id;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<ActivityDetail.User> data;
    }

    private static String sUrl;

    public static String getUrl() {
        // The URL is BASE_WEB_URL plus a string resource, built on the first call and cached in
        // sUrl afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_signup_zyz));
        }

        return sUrl;
    }
}
