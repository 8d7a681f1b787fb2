/*
 * Describes the like request: the user, the target given by type and type_id, and click_type; the
 * response carries status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class AddZanRequest {
    public static class Params {
        public String zyzid;
        public String type_id;
        public String type;
        public String click_type;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and then cached.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_click));
        }

        return sUrl;
    }
}
