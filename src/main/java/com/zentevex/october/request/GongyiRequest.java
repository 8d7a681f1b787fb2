/*
 * Describes the paged post feed and the single-post detail. Params filters the feed by type,
 * topic, city and type_id. Data is one post with author, images, counts and the viewer's like
 * flag. ResponseModel wraps a page of Data with the total; ResponseModel2 wraps a single Data.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

public class GongyiRequest {
    public static class Params {
        public int page = 1;
        public int pagesize = 10;
        public String zyzid;
        //1浏览扫码贡意
//both全部 follow-关注的  popular－－热点推荐
        public String type = "all";
        //type为follow时传
        public String topicid;
        public String city;

        /// type_id 类型：不填或空表示”全部” ，1表示”附近”,2表示”关注”，3表示”热点 ”
        public String type_id;
    }

    public static class Data implements Serializable {
        public String topicid;
        public String zyzid;
        public String zyz_name;
        public String zyz_avatar;
        /**
         * zyz_star is an int here, while the counts below arrive as strings and must be parsed
         * before any arithmetic.
         */
        public int zyz_star;
        public String card_name;
        public String content;
        public List<String> attach;
        public List<String> small_attach;
        //        数量
        public String comments;
        //        数量
        public String click_total;
        //        否是已经点赞1-是  0-否
        public String is_click;
        //          有多种格式，看时间戳是否一样，不一样以服务端返回时间为标准
        public String create_time;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<Data> data;
    }

    public static class ResponseModel2 {
        public boolean status;
        public String message;
        public Data data;
    }

    private static String sUrl;

    /**
     * getUrl and getDetailUrl rebuild their URLs on every call and share sUrl, which holds only
     * the last one built.
     */
    public static String getUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list));

        return sUrl;
    }

    public static String getDetailUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_detail));

        return sUrl;
    }
}
