/*
 * Describes a paged hour-history request whose endpoint uses App.VMS_URL as its base. Its reply
 * has a string status and errCode plus request and signature fields, in place of the boolean
 * status the other models use.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class HistoryUrl {
    public static String getUrl(){
        // Rebuilds the URL and writes sUrl on each call. The base is App.VMS_URL, not the
        // App.BASE_WEB_URL used by most of the other request classes.
        return sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.new_zyz_history_hours));
    }

    private static String sUrl;

    public static class Params{
        public String zyzid;
        /**
         * This flag is a String while isUnNeedTotal is an int, so the two flags are set with
         * different types.
         */
        public String isNeedOnlyHistory;//是否是需要历史数据
        public int isUnNeedTotal;//是否不需要总数
        public int page = 1;
        public int pagesize = 10;
    }

    public static class Data{
        public String _id;
        public String id;
        public String create_time;
        public String title;
        public String volunteername;
        public String hours;
        public String activityId;
        /**
         * Defaults to 0 until it is assigned. _id and id are kept as two separate fields.
         */
        public int status = 0;
        public String activityName;
        public String createUser;
        public int type;
    }

    public static class ResponseModel {
        public String errCode;
        public String status;
        public String message;
        public String accessKeyId;
        public String signatureMethod;
        public String signatureNonce;
        public String signatureVersion;
        public String timestamp;
        public String signature;
        public int totoalcount;
        public List<Data> data;
        public String requestId;
    }
}
