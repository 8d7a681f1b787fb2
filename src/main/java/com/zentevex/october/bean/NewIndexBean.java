/* Answer of the recommend home tab: its sections and the addresses kept in the settings. */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only ActivityListEntity items have setters; every other type is read through getters alone, with
 * fields left at null unless filled. A null data or a null section list is possible, and each
 * needs a check before use.
 */
public class NewIndexBean {

    /**
     * errCode and message are Strings, so compare errCode with equals, not ==.
     */
    private String errCode;
    private String message;
    /**
     * data carries every section; it is null when the answer has no data key, so getData() needs a
     * null check before any section getter is called.
     */
    private DataEntity data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * DataEntity holds eight section lists and eight address Strings. Each list is independent, so
     * an empty or missing section does not affect the others, but a missing one is null; for
     * example, getScrollList() returns null when the answer lacks scrollList.
     */
    public static class DataEntity {

        /**
         * activityList is the only section whose items can be changed after filling, through the
         * setters of ActivityListEntity.
         */
        private List<ActivityListEntity> activityList;
        private List<ScrollListEntity> scrollList;
        private List<NavListEntity> navList;
        private List<BusinessListEntity> businessList;
        private List<ViewPointListEntity> viewPointList;
        private List<ChoiceListEntity> choiceList;
        private List<SpecialareaListEntity> specialareaList;
        private List<BottomListEntity> bottomList;
        /**
         * commentUrl through faceCollectUrl are plain Strings, not URL objects, so nothing checks
         * their form; a caller that builds a URL from them must handle null and malformed text.
         */
        private String commentUrl;
        private String commentDetailUrl;
        /**
         * regIntroduceActionUrl, appIntroducActionUrl and stealthIntroducActionUrl must keep their
         * spelling exactly as declared, because a name-based mapper fills each only from a key
         * spelled the same way.
         */
        private String regIntroduceActionUrl;
        private String appIntroducActionUrl;
        private String stealthIntroducActionUrl;
        private String zyzHelpUrl;
        private String doubtHelpUrl;
        private String faceCollectUrl;

        public List<ActivityListEntity> getActivityList() {
            return activityList;
        }

        public List<ScrollListEntity> getScrollList() {
            return scrollList;
        }

        public List<NavListEntity> getNavList() {
            return navList;
        }

        public List<BusinessListEntity> getBusinessList() {
            return businessList;
        }

        public List<ViewPointListEntity> getViewPointList() {
            return viewPointList;
        }

        public List<ChoiceListEntity> getChoiceList() {
            return choiceList;
        }

        public List<SpecialareaListEntity> getSpecialareaList() {
            return specialareaList;
        }

        public List<BottomListEntity> getBottomList() {
            return bottomList;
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
         * ActivityListEntity declares its own nested UrlParamEntity, which shadows
         * DataEntity.UrlParamEntity inside this class. Its url_param is therefore a different type
         * from the url_param of the other sections, and it is not Serializable.
         */
        public static class ActivityListEntity {

            private String id;
            private String name;
            private String thumb;
            private String intro;
            private String url;
            /**
             * url_islogin is a String, not a boolean, so test it with equals against the value the
             * answer uses.
             */
            private String url_islogin;
            /**
             * androidversion has a getter but no setter, so unlike the other fields here it cannot
             * be set from code after filling.
             */
            private String androidversion;
            private UrlParamEntity url_param;

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public String getAndroidversion() {
                return androidversion;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            /**
             * This inner UrlParamEntity has a setter for id, so code can fill it when building an
             * activity item by hand.
             */
            public static class UrlParamEntity {

                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }

        /**
         * ScrollListEntity, NavListEntity, BusinessListEntity, ViewPointListEntity,
         * ChoiceListEntity and SpecialareaListEntity all share title, thumb, androidversion, url,
         * url_islogin, url_param and app_share. They have no common supertype, so code that
         * handles any section item must be written per type or use reflection.
         */
        public static class ScrollListEntity {

            private String title;
            private String thumb;
            /**
             * androidversion is a String, so comparing it as a version needs parsing; compareTo on
             * the raw Strings orders by characters, so "10" sorts before "9".
             */
            private String androidversion;
            private String url;
            private String url_islogin;
            /**
             * These url_param and app_share fields use DataEntity's Serializable types, which
             * every section except activityList shares.
             */
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        public static class NavListEntity {

            /**
             * NavListEntity is the only section item that adds description to the shared fields.
             */
            private String title;
            private String thumb;
            private String description;
            private String androidversion;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        /**
         * width and height are Strings. Integer.parseInt throws NumberFormatException on null, on
         * empty text or on decimal text such as "750.0", so guard before using them as numbers.
         */
        public static class BusinessListEntity {

            private String title;
            private String thumb;
            private String width;
            private String height;
            private String androidversion;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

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

            public String getAndroidversion() {
                return androidversion;
            }

            public String getUrl() {
                return url;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        /**
         * ViewPointListEntity adds tag and author to the shared fields, both plain Strings.
         */
        public static class ViewPointListEntity {

            private String title;
            private String thumb;
            private String tag;
            private String author;
            private String androidversion;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTag() {
                return tag;
            }

            public String getAuthor() {
                return author;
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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        public static class ChoiceListEntity {

            private String title;
            private String thumb;
            private String androidversion;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        public static class SpecialareaListEntity {

            private String title;
            private String thumb;
            private String androidversion;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        /**
         * RecommendActivityListEntity adds department_name, department_avatar and
         * recruit_finish_time to the shared fields.
         */
        public static class RecommendActivityListEntity {

            private String title;
            private String thumb;
            private String department_name;
            private String department_avatar;
            /**
             * recruit_finish_time is the only long among the item types here; it reads 0 when
             * absent, so test for 0 before treating it as a time.
             */
            private long recruit_finish_time;
            private String androidversion;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public String getDepartment_avatar() {
                return department_avatar;
            }

            public long getRecruit_finish_time() {
                return recruit_finish_time;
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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        /**
         * BottomListEntity is the only section item that implements Serializable, so it can pass
         * through Java serialization. That works only because url_param and app_share are
         * Serializable too; otherwise writing it would throw NotSerializableException.
         */
        public static class BottomListEntity implements Serializable {

            /**
             * Unlike the other section items, it has no androidversion field.
             */
            private String title;
            private String thumb;
            private String url;
            private String url_islogin;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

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

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        /**
         * Serializable so that a BottomListEntity holding it can be written. Every section item
         * except ActivityListEntity, which has its own type, uses this class for url_param.
         */
        public static class UrlParamEntity implements Serializable {

            /**
             * id is a String and the only parameter kept here.
             */
            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * Holds title, describe, thumb and linkurl as Strings. It is Serializable for the same
         * reason as UrlParamEntity, and app_share is null on any item sent without it.
         */
        public static class AppShareEntity implements Serializable {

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
