/*
 * Sends id and zyzid and receives only status and message, in the same shape as JoinInGroup but
 * with a different resource key for its URL, which is cached after first use.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class QuitGroup {
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_cancel_signup);
        }
        return sUrl;
    }

    public static class Params {
        public String id;
        public String zyzid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

}
