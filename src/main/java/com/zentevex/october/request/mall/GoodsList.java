/*
 * Describes the paged goods-list request filtered by categoryid. The endpoint is cached, and the
 * reply holds a list of Item entries.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class GoodsList {
    public static String getUrl(){
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_list));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public int page = 1;
        /**
         * By default this asks for the first page of 10 items. categoryid stays null unless the
         * caller sets it.
         */
        public int pagesize = 10;
        public String categoryid;
    }

    public static class Item{
        public String name;
        public String supporter;
        public String small_thumb;
        public String tags;
        /**
         * amount is a primitive int here, so it reads 0 rather than null whenever it is never
         * assigned.
         */
        public int amount;
        public String points;
        public String goodsid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<Item> data;
    }
}
