/*
 * Volunteer login by user name and password; a good answer carries the volunteer's profile.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.PersonInfoCenter;

public class LoginRequest {
    /** Built on each call: the base URL is the app's setting of this run. */
    public static String getUrl() {
        return App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_login));
    }

    public static class Params {
        public String username;
        public String password;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public PersonInfoCenter.Data zyz;
    }
}
