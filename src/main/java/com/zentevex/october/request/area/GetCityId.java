/*
 * Models a lookup that sends a city name and a county name and receives status, message and a
 * matching city_id and city_name. The endpoint URL is formed on the first getUrl call and then
 * returned from the static field.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class GetCityId {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_get_cityid);
        }
        return sUrl;
    }

    public static class Params {
        public String city_name;
        public String county_name;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String city_id;
        public String city_name;
    }
}
