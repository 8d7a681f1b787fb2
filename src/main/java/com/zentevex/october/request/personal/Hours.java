/*
 * Describes volunteer-hours list requests with two getters on different bases: getUrl uses
 * App.VMS_URL and getHistoryUrl uses App.BASE_WEB_URL. Both share Params and ResponseModel, whose
 * year_hours and help_url sit next to the paged data list.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Hours {
    public static String getUrl(){
        // Both getters overwrite sUrl each time. For example, calling getUrl and then
        // getHistoryUrl leaves the BASE_WEB_URL-based string in the field.
        return sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.card_activity_hours_list));
    }

    public static String getHistoryUrl(){
        return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_history_hours));
    }

    private static String sUrl;

    public static class Params{
        public String zyzid;
        public String year;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class Data{
        public String id;
        public String title;
        public String thumb;
        public String type;
        public String mode;
        public String hours;
        /**
         * start_time and finish_time are longs while create_time is a String, so they need
         * different handling before they can be compared.
         */
        public long start_time;
        public long finish_time;
        public String card_activityid;
        public String is_evaluate;
        public String address;
        public String create_time;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<Data> data;
        public String year_hours;
        public String help_url;
    }
}
