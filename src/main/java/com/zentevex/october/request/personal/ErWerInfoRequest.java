/*
 * Describes a profile lookup keyed by zyzid and card_zyzid. getUrl builds the endpoint again on
 * each call, and ResponseModel carries a nested Data profile, counters, medal names and a nav
 * list. Data and ResponseModel both implement Serializable. Java serialization of a filled
 * instance therefore also needs AppShare, CustomBean and the list objects to be serializable.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CustomBean;

import java.io.Serializable;
import java.util.List;

public class ErWerInfoRequest {
    public static String getUrl(){
        // Recomputes the URL and overwrites sUrl on each call instead of caching it. It reads the
        // same resource key that PersonInfoCenter.getErWeiUrl uses.
        return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_qr_code));
    }

    private static String sUrl;

    public static class Params{
        public String zyzid;
        public String card_zyzid;
    }

    public static class Data implements Serializable{
        public String zyzid;
        public String username;
        public String real_name;
        public String avatar;
        public String sex;
        public String nation;
        public String credentials_type;
        public String credentials_no;
        public String ranking;
        public String star_level;
        public String description;
        public String city;
        public String current_address;
        public String service_direction;
        public String mobile;
        public String nickname;
        public String qq;
        public String tel;
        public String points;
        public String qr_code;
        public String hours_history;
        public String hours_system;
        public AppShare app_share;
    }

    public static class ResponseModel implements Serializable{
        public boolean status;
        public String message;
        /**
         * Created here so that data is never null on a fresh instance. comments, clicks and
         * is_click likewise start as the text "0".
         */
        public Data data = new Data();
        public String points;
        public String exchange_points;
        public List<String> medal;
        public String comments = "0";
        public String clicks = "0";
        public String is_click = "0";
        public String department_count;
        public String activity_count;
        public String hours_history;
        public String hours_system;
        public List<CustomBean> nav;
    }
}
