/* One advert shown after signing out. */
package com.zentevex.october.bean;

/**
 * One advert with its link, a login flag for the link, its size and share data. No field can be
 * changed through this class.
 */
public class AdBean {

    private String title;
    private String thumb;
    private String url;
    /**
     * url_islogin is a String, while ArticleBean keeps its link login flag as an int.
     */
    private String url_islogin;
    private String androidversion;
    /**
     * Width and height are Strings. An aspect ratio needs parsing first; for example, "750" and
     * "300" give 2.5.
     */
    private String width;
    private String height;
    private AppShareBean app_share;
    private UrlParamBean url_param;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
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

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public AppShareBean getApp_share() {
        return app_share;
    }

    public UrlParamBean getUrl_param() {
        return url_param;
    }

    /**
     * This nested share type has the same four fields as AppShareEntity but is a separate class,
     * so values must be copied field by field to pass between them.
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

    /**
     * url_param holds only an id.
     */
    public static class UrlParamBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
