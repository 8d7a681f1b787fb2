/*
 * Describes the single-item detail request: getUrl caches its endpoint, Params carries one id, and
 * ResponseModel wraps one Item whose number-like fields, such as points and amount, are held as
 * strings.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class GoodsDetail {
    /**
     * On the first call the null check fails, so the URL is built and stored. After that the
     * stored string is returned unchanged.
     */
    public static String getUrl(){
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_detail));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public String id;
    }

    /**
     * Here amount and create_time are strings, while GoodsList.Item holds amount as an int, so the
     * two item types cannot be used in place of each other.
     */
    public static class Item{
        public String name;
        public String supporter;
        public String thumb;
        public String tags;
        public String points;
        public String content;
        public String amount;
        public String goodsid;
        public String content_url;
        public String create_time;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public Item data;
    }
}
