/*
 * Describes the category lookups for rankings and for goods. Each Data node has an id, a name and
 * child nodes in cate.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

public class RankCategoryRequest {
    public static class Params {
        //          全国，ALL,北京，BEIJING
        public String city;
    }

    public static class Data implements Serializable {
        public String id;
        public String name;
        /**
         * Recursive, so the tree can nest to any depth the JSON gives.
         */
        public List<Data> cate;

    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<Data> data;
    }

    private static String sUrl;

    public static String getUrl() {

        // getUrl and getGoodsCategory rebuild their URLs on every call and share sUrl, which holds
        // only the last one built.
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_category));
        return sUrl;
    }

    public static String getGoodsCategory() {

        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_category));
        return sUrl;
    }
}
