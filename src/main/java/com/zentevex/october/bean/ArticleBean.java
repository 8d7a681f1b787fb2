/* Answer of the article page settings read by the web screen. */
package com.zentevex.october.bean;

/**
 * Answer in the status style for the article page settings.
 */
public class ArticleBean {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String url;
        /**
         * is_mobile_fullscreen is text while link_url_islogin is an int, so the two flags have to
         * be checked in different ways.
         */
        private String is_mobile_fullscreen;
        private int link_url_islogin;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIs_mobile_fullscreen() {
            return is_mobile_fullscreen;
        }

        /**
         * An int, unlike AdBean's url_islogin, which holds the same kind of login flag as a
         * String.
         */
        public int getLink_url_islogin() {
            return link_url_islogin;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }

        /**
         * Same four share fields as AppShareEntity, but a distinct nested type. Values are not
         * interchangeable without copying.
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
