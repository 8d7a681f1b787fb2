/*
 * Updates the volunteer's profile fields; oldpassword with password changes the password.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ImprovePersonalInfo {
    private static String sUrl;

    /**
     * Cached on first call from the zyz_update_info resource. ChangePwd and PostAvatar use the
     * same resource and fill only a few of these fields.
     */
    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info));
        }
        return sUrl;
    }

    /**
     * Every field is a String with no default, so any field left unset stays null.
     */
    public static class Params {
        public String zyzid;
        public String username;
        public String avatar;
        public String nickname;
        public String sex;
        public String real_name;
        public String description;
        public String mobile;
        public String tel;
        public String qq;
        public String current_address;
        public String unit;
        public String studentid;
        public String service_direction;
        public String province;
        public String city;
        public String county;
        public String servicearea;
        public String oldpassword;
        public String password;
    }

    /**
     * The answer carries only status and message, with no updated profile.
     */
    public static class ResponseModel {
        public boolean status;
        public String message;
    }
}
