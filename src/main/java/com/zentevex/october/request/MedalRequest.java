/*
 * Describes the request for one user's medals, each a name and an icon.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class MedalRequest {
    public static class Params {
        // 需要查询的用户ID
        public String zyzid;
    }

    /**
     * Besides the list, the response carries a total count and a help link.
     */
    public static class ResponseModel {
        public boolean status;
        public String message;
        public String help_url;
        public int totoalcount;
        public List<Data> data;
    }

    public static class Data {
        public String name;
        public String icon;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_medal_list));
        }

        return sUrl;
    }


}
