/* Answer of the home pop-up advert. */
package com.zentevex.october.bean;

/**
 * Holds the home pop-up advert reply: a boolean status and one advert with image, pop count, link,
 * link parameter and share card. The nested link parameter and share types belong to DataBean, so
 * they are separate classes from HomeBeam's, though shaped the same.
 */
public class IndexPopAdsBean {

    /**
     * False both when the reply says false and when it omits status.
     */
    private boolean status;
    /**
     * A single advert, null when none is sent.
     */
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;
        private String thumb;
        /**
         * An int that defaults to 0 when absent, so a missing count and an explicit 0 look the
         * same.
         */
        private int poptimes;
        /**
         * Text, so any version comparison needs parsing.
         */
        private String androidversion;
        private String url;
        private String url_islogin;
        private UrlParamBean url_param;
        private AppShareBean app_share;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public int getPoptimes() {
            return poptimes;
        }

        public String getAndroidversion() {
            return androidversion;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_islogin() {
            return url_islogin;
        }

        public UrlParamBean getUrl_param() {
            return url_param;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }

        public static class UrlParamBean {

            private String id;

            public String getId() {
                return id;
            }
        }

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
