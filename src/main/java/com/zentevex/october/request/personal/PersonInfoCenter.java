/*
 * Describes the personal-center request and two related endpoints. getUrl, getCardUrl and
 * getErWeiUrl each join App.BASE_WEB_URL with a different resource string, and all three share
 * Params. The reply differs from ErWerInfoRequest's: the profile sits under info rather than data,
 * and qr_code and app_share belong to ResponseModel instead of the profile. Both Data and
 * ResponseModel implement Serializable, so AppShare, CustomBean and the list objects must be
 * serializable too.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CustomBean;

import java.io.Serializable;
import java.util.List;

public class PersonInfoCenter {
    public static String getUrl(){
       // None of the three getters caches its URL, and each one overwrites sUrl. For example,
       // calling getUrl and then getCardUrl leaves the card URL in the field.
       return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_index));
    }

    public static String getCardUrl(){
        return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_card));
    }

    public static String getErWeiUrl(){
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
        /**
         * city_name sits beside city here; ErWerInfoRequest.Data has only city.
         */
        public String city_name;
        public String current_address;
        public String service_direction;
        public String mobile;
        public String nickname;
        public String qq;
        public String tel;
        public String points;
        public String hours_history;
        public String hours_system;
    }

    public static class ResponseModel implements Serializable{
        public boolean status;
        public String message;
        /**
         * Created here so that info is non-null on a new instance even before a reply fills it.
         * The three count strings likewise start as "0".
         */
        public Data info = new Data();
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
        public String menu_url;
        public String qr_code;
        public AppShare app_share;
    }
}
