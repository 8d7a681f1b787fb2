/*
 * Sets the volunteer's avatar to an uploaded picture's address.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class PostAvatar {
    private static String sUrl;

    /**
     * Posts to the same zyz_update_info address as ImprovePersonalInfo but sends only zyzid and
     * avatar.
     */
    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info));
        }
        return sUrl;
    }

    public static class Params {
        public String zyzid;
        public String avatar;
    }

    /**
     * The answer carries only status and message.
     */
    public static class ResponseModel {
        public boolean status;
        public String message;
    }
}
