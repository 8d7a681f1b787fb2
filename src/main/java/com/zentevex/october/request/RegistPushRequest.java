/*
 * Describes binding a push client id to a user, with phone_type defaulting to "android" unless the
 * caller changes it.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class RegistPushRequest {
    public static class Params {

        public String zyzid;
        // 用户的推送ID
        public String clientid;

        public String phone_type = "android";
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.getui_bind_client));
        }
        return sUrl;
    }
}
