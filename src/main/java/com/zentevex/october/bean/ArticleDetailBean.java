/* Answer of the article detail: follow and like flags and share data. */
package com.zentevex.october.bean;

/**
 * Answer in the status style that also carries a message string next to the data.
 */
public class ArticleDetailBean {

    private boolean status;
    private String message;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String linkurl;
        /**
         * is_follow and is_click are ints. This class offers no setters, so the held object keeps
         * the values it was loaded with after a follow or a like.
         */
        private int is_follow;
        private int is_click;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_click() {
            return is_click;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }

        /**
         * Another nested share type with the same four fields as AppShareEntity. It is a separate
         * class, so converting between them means copying each field.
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
