/* Answer of the launch advert with how long and from where it is shown. */
package com.zentevex.october.bean;

/**
 * city_advert_time and city_advert_source sit beside data as strings. A display time must be
 * parsed before use as a number, for example "3" to 3.
 */
public class GuidePageBean {

    private boolean status;
    private String city_advert_time;
    private String city_advert_source;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getCity_advert_time() {
        return city_advert_time;
    }

    public String getCity_advert_source() {
        return city_advert_source;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String thumb;
        /**
         * Keeps both thumb and new_thumb. Nothing here chooses between them, so the caller picks
         * which picture to load.
         */
        private String new_thumb;
        private String url;
        /**
         * url_islogin and androidversion are plain strings kept beside url. Any check against the
         * installed version is done by callers.
         */
        private String url_islogin;
        private String androidversion;
        private UrlParamBean url_param;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getNew_thumb() {
            return new_thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_islogin() {
            return url_islogin;
        }

        public String getAndroidversion() {
            return androidversion;
        }

        public UrlParamBean getUrl_param() {
            return url_param;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }

        /**
         * Carries only an id, read through getId. It is null if the answer sends no url_param.
         */
        public static class UrlParamBean {

            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * Title, description, picture and link for sharing the advert, all strings that may be
         * null.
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
