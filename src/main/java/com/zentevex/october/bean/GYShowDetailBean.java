/* Answer of one show post with its likes and comments counts. */
package com.zentevex.october.bean;

import com.zentevex.october.request.AppShare;
import java.util.List;

/**
 * Holds only data, with no status or message. A missing data object makes getData() return null,
 * so callers check it first.
 */
public class GYShowDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Mirrors the feed item in GongYiShowBean but adds click_total and app_share. The two DataBean
     * types are separate classes, so a feed item cannot be used where a detail item is expected
     * without copying fields.
     */
    public static class DataBean {

        private String topicid;
        private String type_id;
        private String zyzid;
        private String zyz_name;
        private String zyz_avatar;
        private String zyz_star;
        private String card_name;
        private String content;
        private String create_time;
        private String address;
        private String address_area;
        private String address_detail;
        /**
         * Coordinates are strings, so a map or distance use has to parse them and cope with a null
         * or bad value.
         */
        private String earth_lat;
        private String earth_lng;
        /**
         * attach and small_attach are separate string lists. Nothing here makes their sizes or
         * order match, so index i in one need not match index i in the other.
         */
        private List<String> attach;
        private List<String> small_attach;
        /**
         * comments, click_total and is_click are strings with setters, so a screen can update them
         * after a like or a comment without fetching the post again. A count must be parsed,
         * changed and written back as text, for example "12" becoming "13".
         */
        private String comments;
        private String click_total;
        private String is_click;
        /**
         * Uses AppShare from the request package rather than a nested type. GroupDetailBean and
         * GuidePageBean instead declare their own AppShareBean.
         */
        private AppShare app_share;

        public String getTopicid() {
            return topicid;
        }

        public String getType_id() {
            return type_id;
        }

        public String getZyzid() {
            return zyzid;
        }

        public String getZyz_name() {
            return zyz_name;
        }

        public String getZyz_avatar() {
            return zyz_avatar;
        }

        public String getZyz_star() {
            return zyz_star;
        }

        public String getCard_name() {
            return card_name;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress_area() {
            return address_area;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public String getEarth_lat() {
            return earth_lat;
        }

        public String getEarth_lng() {
            return earth_lng;
        }

        public List<String> getAttach() {
            return attach;
        }

        public List<String> getSmall_attach() {
            return small_attach;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getClick_total() {
            return click_total;
        }

        public void setClick_total(String click_total) {
            this.click_total = click_total;
        }

        public String getIs_click() {
            return is_click;
        }

        public void setIs_click(String is_click) {
            this.is_click = is_click;
        }

        public AppShare getApp_share() {
            return app_share;
        }
    }
}
