/* Answer of the show feed. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * status and message report the outcome, and data is one page of posts. data is null when the
 * answer carries no list.
 */
public class GongYiShowBean {

    private boolean status;
    private String message;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One post in the feed. Its fields match GYShowDetailBean's DataBean except that click_total
     * and app_share are missing.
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
         * Coordinates are kept as text, so any numeric use needs parsing and a fallback for a null
         * or malformed value.
         */
        private String earth_lat;
        private String earth_lng;
        /**
         * The full and small attachment lists are independent. Their lengths are not tied together
         * here.
         */
        private List<String> attach;
        private List<String> small_attach;
        /**
         * comments and is_click have setters, so a list item can be updated in place after the
         * user acts and the feed matches without a reload. As a string, a count like "4" must be
         * parsed, raised and stored back as "5".
         */
        private String comments;
        private String is_click;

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

        public String getIs_click() {
            return is_click;
        }

        public void setIs_click(String is_click) {
            this.is_click = is_click;
        }
    }
}
