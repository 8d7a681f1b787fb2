/*
 * Holds only data shapes: Params with zyzid and card_zyzid, and a Serializable ResponseModel
 * wrapping one Data item made of id, title, content, link and time strings. Unlike the
 * neighbouring classes, it has no URL getter.
 */
package com.zentevex.october.request.personal;

import java.io.Serializable;

public class Xiaoxi {
    private static String sUrl;

    public static class Params{
        public String zyzid;
        public String card_zyzid;
    }

    public static class Data implements Serializable{
        public String id;
        public String title;
        public String thumb;
        public String content;
        public String content_url;
        public String create_time;
        public String update_time;
    }

    public static class ResponseModel implements Serializable{
        public boolean status;
        public String message;
        /**
         * Created here so that data is never null on a fresh instance, even before anything is
         * assigned to it.
         */
        public Data data = new Data();
    }
}
