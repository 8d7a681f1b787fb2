/* Answer of the organisation detail. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * A boolean status and one data object. data is null if the answer omits it.
 */
public class GroupDetailBean {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The organisation's description, several int flags and state strings, its nav entries, its
     * recruit and card activity lists, and share details. The int flags default to 0 when absent.
     */
    public static class DataBean {

        private String title;
        private String avatar;
        private String description;
        private String location;
        private String category;
        private String deptTypeName;
        private String isconfirm;
        private String content_full;
        private String content_url;
        private int is_follow;
        private int is_recruit;
        private int is_signup;
        private int is_main;
        /**
         * signup_status is a string with its own setter, apart from the int is_signup. Nothing
         * keeps the two consistent, so a caller that changes one has to change the other.
         */
        private String signup_status;
        private String is_consult;
        private String consult_id;
        /**
         * message_total is a string with a setter. message_list is a List of Object, so its
         * elements have no declared type and callers must inspect or cast them.
         */
        private String message_total;
        private List<Object> message_list;
        private List<NavBean> nav;
        private List<RecruitActivityListBean> recruit_activity_list;
        private List<CardActivityListBean> card_activity_list;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public String getLocation() {
            return location;
        }

        public String getCategory() {
            return category;
        }

        public String getDeptTypeName() {
            return deptTypeName;
        }

        public String getIsconfirm() {
            return isconfirm;
        }

        public String getContent_full() {
            return content_full;
        }

        public String getContent_url() {
            return content_url;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_recruit() {
            return is_recruit;
        }

        public int getIs_signup() {
            return is_signup;
        }

        /**
         * Together with setSignup_status, lets a screen show a new sign-up at once without
         * refetching the detail.
         */
        public void setIs_signup(int is_signup) {
            this.is_signup = is_signup;
        }

        public int getIs_main() {
            return is_main;
        }

        /**
         * Lets a caller change the is_main flag locally. No other field is updated with it.
         */
        public void setIs_main(int is_main) {
            this.is_main = is_main;
        }

        public String getSignup_status() {
            return signup_status;
        }

        public void setSignup_status(String signup_status) {
            this.signup_status = signup_status;
        }

        public String getIs_consult() {
            return is_consult;
        }

        public String getConsult_id() {
            return consult_id;
        }

        public String getMessage_total() {
            return message_total;
        }

        public void setMessage_total(String message_total) {
            this.message_total = message_total;
        }

        public List<Object> getMessage_list() {
            return message_list;
        }

        public List<NavBean> getNav() {
            return nav;
        }

        public List<RecruitActivityListBean> getRecruit_activity_list() {
            return recruit_activity_list;
        }

        public List<CardActivityListBean> getCard_activity_list() {
            return card_activity_list;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }

        /**
         * Each nav entry is three strings: icon, name and value. No meaning is attached to value
         * in this class.
         */
        public static class NavBean {

            private String icon;
            private String name;
            private String value;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * This url_param carries an id, while CardActivityListBean's carries a card_activityid.
         * Both nested types are named UrlParamBean but are different classes, so they cannot be
         * swapped.
         */
        public static class RecruitActivityListBean {

            private String title;
            private UrlParamBean url_param;

            public String getTitle() {
                return title;
            }

            public UrlParamBean getUrl_param() {
                return url_param;
            }

            public static class UrlParamBean {

                private String id;

                public String getId() {
                    return id;
                }
            }
        }

        public static class CardActivityListBean {

            private String title;
            private UrlParamBean url_param;

            public String getTitle() {
                return title;
            }

            public UrlParamBean getUrl_param() {
                return url_param;
            }

            public static class UrlParamBean {

                private String card_activityid;

                public String getCard_activityid() {
                    return card_activityid;
                }
            }
        }

        /**
         * Has the same four fields as GuidePageBean's AppShareBean but is a separate class. Code
         * that handles both needs a copy or a shared adapter.
         */
        public static class AppShareBean {

            private String title;
            private String describe;
            private String thumb;
            private String linkurl;

            public String getTitle() {
                return title;
            }

            public String getDescribe() {
                return describe;
            }

            public String getThumb() {
                return thumb;
            }

            public String getLinkurl() {
                return linkurl;
            }
        }
    }
}
