/* Answer of the special-area home tab: banners, functions, likes and area items. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds the special-area home tab reply: error code, message and one data object with four lists.
 * Three of those lists (scroll, function and like rows) share one shape of title, thumb,
 * androidversion, url, url_islogin, link parameter and share card; the special-list rows instead
 * carry department and tag details and lack both androidversion and a link parameter. The link
 * parameter and share card types are nested inside DataEntity and are distinct from the similarly
 * shaped classes in HomeAreaItem and HomeBeam, so moving data between them means copying field by
 * field.
 */
public class HomeSpecialBeam {

    /**
     * errCode and message are both text; a missing one reads as null.
     */
    private String errCode;
    private String message;
    /**
     * A single object, not a list; when it is null, none of the four lists can be reached.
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

    public static class DataEntity {

        /**
         * Each list is null when absent, independently of the others.
         */
        private List<ScrollListEntity> scrollList;
        private List<FunListEntity> funList;
        private List<LikeListEntity> likeList;
        private List<SpecialListEntity> specialList;

        public List<ScrollListEntity> getScrollList() {
            return scrollList;
        }

        public List<FunListEntity> getFunList() {
            return funList;
        }

        public List<LikeListEntity> getLikeList() {
            return likeList;
        }

        public List<SpecialListEntity> getSpecialList() {
            return specialList;
        }

        /**
         * Banner row; its fields match FunListEntity and LikeListEntity one for one, though the
         * three are separate types and not interchangeable.
         */
        public static class ScrollListEntity {

            private String title;
            private String thumb;
            /**
             * Text, not a number; comparing it means parsing first.
             */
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
         * Function row; same fields as ScrollListEntity.
         */
        public static class FunListEntity {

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
         * Like row; same fields as ScrollListEntity.
         */
        public static class LikeListEntity {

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
         * Special-area row whose fields match HomeAreaItem.DataEntity except for the missing
         * url_param and androidversion, so after copying, those two stay null on the target unless
         * url_param is set separately.
         */
        public static class SpecialListEntity {

            private String id;
            private String title;
            private String tag;
            private String thumb;
            private String description;
            private String dept_name;
            private String dept_thumb;
            private String sign_thumb;
            private String url;
            private String url_islogin;
            /**
             * Typed as this class's AppShareEntity, so it cannot be handed straight to
             * HomeAreaItem's setApp_share; its four fields have to be copied.
             */
            private AppShareEntity app_share;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTag() {
                return tag;
            }

            public String getThumb() {
                return thumb;
            }

            public String getDescription() {
                return description;
            }

            public String getDept_name() {
                return dept_name;
            }

            public String getDept_thumb() {
                return dept_thumb;
            }

            public String getSign_thumb() {
                return sign_thumb;
            }

            public String getUrl() {
                return url;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }
        }

        /**
         * Link parameter with only an id; used by the scroll, function and like rows but not by
         * the special rows.
         */
        public static class UrlParamEntity {

            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * Share card used by all four row types; all four fields are text and may be null.
         */
        public static class AppShareEntity {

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
