/*
 * Models a paged article list request filtered by cid and by province, city and county. Its
 * response holds Data entries with link, thumbnail, login flag and share details. The URL is built
 * once from App.BASE_WEB_URL and a resource, then cached.
 */
package com.zentevex.october.request.article;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.UrlParam;

import java.util.List;

public class ArticleList {
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.article_list);
        }
        return sUrl;
    }

    public static class Params {
        /**
         * Paging starts at page 1 with 10 entries per page; cid has no default and stays 0 if left
         * unset.
         */
        public int page = 1;
        public int cid;
        public int pagesize = 10;
        public String city;
        public String county;
        public String province;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<Data> data;
    }

    public static class Data {
        public String id;
        public String title;
        public String update_time;
        public String create_time;
        public String url;
        public String thumb;
        public String action_url;
        public String url_islogin;
        public UrlParam url_param;
        public AppShare app_share;
    }

}
