/*
 * Models a detail request for one item identified by id and zyzid, returning a single Data object
 * with click counts, tags, base_intro rows, content and button links, and share details. The URL
 * is built on the first getUrl call and kept in the static field.
 */
package com.zentevex.october.request.boutique;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.UrlParam;

import java.io.Serializable;
import java.util.List;

public class BoutiqueDetail {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.activity_good_detail);
        }
        return sUrl;
    }

    public static class Params {
        public String id;
        public String zyzid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public Data data;
    }

    /**
     * Java serialization of a Data object also needs every non-null object it reaches, including
     * the UrlParam, AppShare and BaseInfo values, to be serializable.
     */
    public static class Data implements Serializable {
        public String is_click;
        public String click_total;
        public String id;
        public String name;
        public String intro;
        public String tags;
        public String bg_thumb;
        public List<BaseInfo> base_intro;
        public String content_url;
        public String page_title;
        public String button_name;
        public String button_url;
        public UrlParam button_url_param;
        public AppShare app_share;
    }

    public class BaseInfo {
        public String id;
        public String icon;
        public String content;
    }

}
