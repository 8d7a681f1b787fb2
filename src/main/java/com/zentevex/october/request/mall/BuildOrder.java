/*
 * Describes the order-submission request: a cached endpoint, Params made only of string fields
 * (amount is kept as text), and a reply that carries only status and message.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class BuildOrder {
    /**
     * The string captured on the first call is returned for as long as the class stays loaded,
     * because sUrl is never reset.
     */
    public static String getUrl(){
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_order));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public String zyzid;
        public String goodsid;
        public String mobile;
        public String amount;
        public String remark;
    }

    public static class ResponseModel {
        public String message;
        public boolean status;
    }
}
