/*
 * Covers two endpoints, one from getUrl and one from getCheckUrl, which share one Params type and
 * one ResponseModel whose data carries code, content and time.
 */
package com.zentevex.october.request.login;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class SmsRequest {
    public static String getUrl(){
        // Neither getter caches. Each call rebuilds its URL and overwrites sUrl, so the field
        // holds whichever of the two URLs was built last.
        return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile));
    }

    public static String getCheckUrl(){
        return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.mobile_code));
    }

    private static String sUrl;

    public static class Params{
        public String username;
        public String mobile;
        public String type;
        public String code;
    }

    public static class Data{
        public String code;
        public String content;
        public String time;
    }

    public static class ResponseModel{
        public Data data;
        public String message;
        public boolean status;
    }
}
