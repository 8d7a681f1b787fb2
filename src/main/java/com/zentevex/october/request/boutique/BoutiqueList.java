/*
 * The boutique (good) activities of a city, a page at a time.
 */
package com.zentevex.october.request.boutique;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.UrlParam;

import java.util.List;

public class BoutiqueList {
    private static String sUrl;

    /**
     * The address is built once, from the base web URL and the activity_good_list resource, and
     * then reused. A later change to BASE_WEB_URL is therefore not picked up by this class.
     */
    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_good_list));
        }
        return sUrl;
    }

    /**
     * page counts from 1, and pagesize defaults to 10 items a page.
     */
    public static class Params {
        public String city;
        public int page = 1;
        public int pagesize = 10;
    }

    /**
     * One boutique item, with its name, thumbnail, intro and a link target given as url, url_param
     * and url_islogin.
     */
    public static class Data {
        public String name;
        public String thumb;
        public String intro;
        public String url;
        public String url_islogin;
        public UrlParam url_param;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<Data> data;
    }
}
