/*
 * Describes the paged order-history request for one zyzid and year, using a cached endpoint. Each
 * DataItem in the reply holds goods details, int total_points and amount, a long create_time and a
 * UrlParam, and the total count arrives in totoalcount.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.UrlParam;

import java.util.List;

public class GoodsOrder {
    /**
     * Builds the URL only while sUrl is null, so the first call fixes the value returned by every
     * later call.
     */
    public static String getUrl(){
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_order_list));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public String zyzid;
        public String year;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class DataItem{
        public UrlParam url_param;
        public String goodsid;
        public String thumb;
        public String points;
        public String sponsor;
        public String goodsname;
        /**
         * total_points and amount are ints while points is a string, so any arithmetic that mixes
         * them must convert points first.
         */
        public int total_points;
        public String mobile;
        public String remark;
        public int amount;
        public long create_time;
        public String url;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<DataItem> data;
    }
}
