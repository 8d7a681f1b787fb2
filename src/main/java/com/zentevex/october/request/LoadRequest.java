/*
 * Describes the parameterless request for the launch-screen entry, returned as one Data with id,
 * title, thumbnail and link.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;

public class LoadRequest {
    //此接口用获取启动页
    public static class Params {

    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public Data data;
    }

    public static class Data implements Serializable {
        public String id;
        public String title;
        public String thumb;
        public String url;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_guide_page));
        }

        return sUrl;
    }
}
