/*
 * Describes the forced sign-out from an activity. Params carries the user, a type, the position as
 * two doubles and the activity id.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ForceSignoutRequest {
    public static class Params {
        public String type;
        public String zyzid;
        public double earth_lng;
        public double earth_lat;
        public String card_activityid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_force_signout));
        }

        return sUrl;
    }

}
