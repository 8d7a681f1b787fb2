/* Answer of the older home page: city figures, navigation, headlines, banners, courses and adverts. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds the older home page reply, with a boolean status instead of an error code. Besides city
 * figures and a 'more' navigation entry, it carries seven lists of rows and nine standalone link
 * strings. Every row type pairs url and url_islogin text with the shared UrlParamBean and
 * AppShareBean, so code that opens a row can treat all of them alike through those four getters.
 * Only NavListBean can be changed after filling; everything else is read-only.
 */
public class HomeBeam {

    /**
     * Defaults to false when absent, which reads the same as an explicit false.
     */
    private boolean status;
    /**
     * Single objects rather than lists; null if the reply omits them, so each getter result needs
     * a check before use.
     */
    private CityInfoBean cityInfo;
    private NavListMoreBean navListMore;
    /**
     * Each list stays null, not empty, when absent; a caller looping over several of them needs a
     * null check per list.
     */
    private List<NavListBean> navList;
    /**
     * Kept in the order received; nothing here sorts any list.
     */
    private List<ZyTopListBean> zyTopList;
    private List<ScrollListBean> scrollList;
    private List<BusinessListBean> businessList;
    private List<CourseListBean> courseList;
    private List<FocusListBean> focusList;
    private List<BottomListBean> bottomList;
    /**
     * The link fields below are plain text with no row data; each may be null independently.
     */
    private String courseLinkurl;
    private String commentUrl;
    private String commentDetailUrl;
    private String regIntroduceActionUrl;
    private String appIntroducActionUrl;
    private String stealthIntroducActionUrl;
    private String zyzHelpUrl;
    private String doubtHelpUrl;
    private String faceCollectUrl;

    public boolean isStatus() {
        return status;
    }

    public CityInfoBean getCityInfo() {
        return cityInfo;
    }

    public NavListMoreBean getNavListMore() {
        return navListMore;
    }

    public List<NavListBean> getNavList() {
        return navList;
    }

    public List<ZyTopListBean> getZyTopList() {
        return zyTopList;
    }

    public List<ScrollListBean> getScrollList() {
        return scrollList;
    }

    public List<BusinessListBean> getBusinessList() {
        return businessList;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<FocusListBean> getFocusList() {
        return focusList;
    }

    public List<BottomListBean> getBottomList() {
        return bottomList;
    }

    public String getCourseLinkurl() {
        return courseLinkurl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getCommentDetailUrl() {
        return commentDetailUrl;
    }

    public String getRegIntroduceActionUrl() {
        return regIntroduceActionUrl;
    }

    public String getAppIntroducActionUrl() {
        return appIntroducActionUrl;
    }

    public String getStealthIntroducActionUrl() {
        return stealthIntroducActionUrl;
    }

    public String getZyzHelpUrl() {
        return zyzHelpUrl;
    }

    public String getDoubtHelpUrl() {
        return doubtHelpUrl;
    }

    public String getFaceCollectUrl() {
        return faceCollectUrl;
    }

    /**
     * City figures; zyz_amount is text, so showing it needs no conversion but counting with it
     * needs parsing.
     */
    public static class CityInfoBean {

        private String description;
        private String zyz_amount;
        private String picture;

        public String getDescription() {
            return description;
        }

        public String getZyz_amount() {
            return zyz_amount;
        }

        public String getPicture() {
            return picture;
        }
    }

    /**
     * Has title and thumb but no url or share data.
     */
    public static class NavListMoreBean {

        private String title;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * The only row type with setters, and only for id, title and thumb; a row made in code this
     * way has null url, url_islogin, url_param and app_share because those have no setters.
     */
    public static class NavListBean {

        private String id;
        private String title;
        private String thumb;
        private String url;
        /**
         * Kept as text like the other rows, so any check of it compares strings, not booleans.
         */
        private String url_islogin;
        /**
         * The same UrlParamBean and AppShareBean classes serve all seven row types, so a change to
         * either affects every list.
         */
        private UrlParamBean url_param;
        private AppShareBean app_share;

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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
    }

    /**
     * Headline row: unlike the other row types it has no thumb, so it is text only.
     */
    public static class ZyTopListBean {

        private String id;
        private String title;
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
    }

    /**
     * Banner row with title, thumb and the shared link fields.
     */
    public static class ScrollListBean {

        private String title;
        private String thumb;
        private String url;
        private String url_islogin;
        private UrlParamBean url_param;
        private AppShareBean app_share;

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

        public UrlParamBean getUrl_param() {
            return url_param;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }
    }

    /**
     * Width and height are text; laying out the thumb at its ratio means parsing both, e.g. "750"
     * and "300" give 2.5, and a null, zero or non-numeric value has to be handled before dividing.
     */
    public static class BusinessListBean {

        private String title;
        private String thumb;
        private String width;
        private String height;
        private String url;
        private String url_islogin;
        private UrlParamBean url_param;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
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
    }

    /**
     * Course row; author and visits are text, so a visit count like "1200" is shown as is or
     * parsed before any comparison.
     */
    public static class CourseListBean {

        private String title;
        private String thumb;
        private String author;
        private String visits;
        private String url;
        private String url_islogin;
        private UrlParamBean url_param;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAuthor() {
            return author;
        }

        public String getVisits() {
            return visits;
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
    }

    /**
     * Adds description and androidversion to the usual row fields; androidversion is kept as text,
     * so comparing it with another version means parsing it first.
     */
    public static class FocusListBean {

        private String title;
        private String thumb;
        private String description;
        private String androidversion;
        private String url;
        private String url_islogin;
        private UrlParamBean url_param;
        private AppShareBean app_share;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDescription() {
            return description;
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
    }

    /**
     * Bottom row with the same fields as a banner row.
     */
    public static class BottomListBean {

        private String title;
        private String thumb;
        private String url;
        private String url_islogin;
        private UrlParamBean url_param;
        private AppShareBean app_share;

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

        public UrlParamBean getUrl_param() {
            return url_param;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }
    }

    public static class UrlParamBean {

        /**
         * Null when filled without a parameter, even if the url_param object itself is present.
         */
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Share card used by every row type here: title, describe, thumb and linkurl, all nullable
     * text.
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
