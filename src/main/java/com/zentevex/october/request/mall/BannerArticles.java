/*
 * Describes a paged article-list request: getUrl caches its endpoint, Params carries paging, cid
 * and region fields, and ResponseModel holds a list of Data items, each with an id, title, thumb,
 * link and two long timestamps.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class BannerArticles {
    public static String getUrl(){
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_list));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public int page = 1;
        /**
         * By default this asks for page 1 with 26 items and cid 2. city, county and province stay
         * null unless they are set.
         */
        public int pagesize = 26;
        public int cid = 2;
        public String city;
        public String county;
        public String province;
    }

    public static class Data {
        public String id;
        public String title;
        public String thumb;
        public String action_url;
        public long create_time;
        public long update_time;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<Data> data;
    }
}
