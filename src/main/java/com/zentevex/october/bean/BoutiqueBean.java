/* Answer of the boutique project list. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Each entry is a project with its picture, intro and two addresses. status defaults to false and
 * data to null when the answer omits them, so callers check both before iterating.
 */
public class BoutiqueBean {

    private boolean status;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String thumb;
        private String intro;
        private String url;
        /**
         * Kept as a separate string beside url. Nothing in this class chooses between the two, so
         * any choice between them is made by the caller.
         */
        private String url_islogin;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getIntro() {
            return intro;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_islogin() {
            return url_islogin;
        }
    }
}
