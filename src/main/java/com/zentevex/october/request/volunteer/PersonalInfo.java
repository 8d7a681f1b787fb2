/*
 * The volunteer's own record (points, mobile...).
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.PersonInfoCenter;

public class PersonalInfo {
    private static String sUrl;

    /**
     * The address is built on first call from the base web URL and the zyz_all_info resource, then
     * cached.
     */
    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_all_info));
        }
        return sUrl;
    }

    /**
     * The record is looked up by zyzid alone.
     */
    public static class Params {
        public String zyzid;
    }

    /**
     * data has the same PersonInfoCenter.Data type as the zyz field of the login and registration
     * answers.
     */
    public static class ResponseModel {
        public boolean status;
        public String message;
        public PersonInfoCenter.Data data;
    }
}
