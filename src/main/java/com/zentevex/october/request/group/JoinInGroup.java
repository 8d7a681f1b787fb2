/*
 * Sends a group id and zyzid and gets back only a status flag and a message. The URL is built once
 * on first use and then reused from the static field.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class JoinInGroup {
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_signup);
        }
        return sUrl;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    public static class Params {
        public String id;
        public String zyzid;
    }
}
