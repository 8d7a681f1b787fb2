/*
 * Sends id and zyzid to the endpoint named by its resource key and reads back status and message.
 * The URL is built once on the first getUrl call and then reused.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class SetMain {
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_set_main);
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
