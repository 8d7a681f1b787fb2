/* Answer of the special-area item list; its rows are also built from HomeSpecialBeam. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds the special-area item list reply: an error code and rows describing an item with its
 * department, images, link, link parameter and share card. Each row, its link parameter and its
 * share card carry setters, so a row can be assembled in code from HomeSpecialBeam data as well as
 * filled from a reply. The nested types are separate classes from HomeSpecialBeam's look-alikes,
 * so values move between them field by field, not by assignment.
 */
public class HomeAreaItem {

    private String errCode;
    /**
     * No default list is created, so this reads null until set from outside.
     */
    private List<DataEntity> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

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
         * Has a getter but no setter, so a row built through the setters keeps this null.
         */
        private String androidversion;
        /**
         * HomeSpecialBeam.SpecialListEntity has no such link parameter, so a row copied from it
         * keeps this null unless setUrl_param is called with a new UrlParamEntity.
         */
        private UrlParamEntity url_param;
        /**
         * Must be an instance of this nested class; HomeSpecialBeam's AppShareEntity is a
         * different type, so its title, describe, thumb and linkurl are copied through the setters
         * below.
         */
        private AppShareEntity app_share;

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDept_name() {
            return dept_name;
        }

        public void setDept_name(String dept_name) {
            this.dept_name = dept_name;
        }

        public String getDept_thumb() {
            return dept_thumb;
        }

        public void setDept_thumb(String dept_thumb) {
            this.dept_thumb = dept_thumb;
        }

        public String getSign_thumb() {
            return sign_thumb;
        }

        public void setSign_thumb(String sign_thumb) {
            this.sign_thumb = sign_thumb;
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

        public AppShareEntity getApp_share() {
            return app_share;
        }

        public void setApp_share(AppShareEntity app_share) {
            this.app_share = app_share;
        }

        /**
         * Carries only an id; its setter lets a row built in code supply one.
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

        /**
         * Share card data; every field has a setter, so it can be filled item by item.
         */
        public static class AppShareEntity {

            private String title;
            private String describe;
            private String thumb;
            private String linkurl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public void setLinkurl(String linkurl) {
                this.linkurl = linkurl;
            }
        }
    }
}
