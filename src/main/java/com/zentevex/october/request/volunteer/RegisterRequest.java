/*
 * Volunteer registration; a good answer carries the new volunteer's id and profile.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.PersonInfoCenter;

public class RegisterRequest {
    /** Built on each call: the base URL is the app's setting of this run. */
    public static String getUrl() {
        return App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_reg));
    }

    public static class Params {
        public String password;
        public String real_name;
        public String mobile;
        public String credentials_type;
        public String credentials_no;
        public String sex;
        public String nation;
        public String city;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String zyzid;
        public PersonInfoCenter.Data zyz;
    }
}
