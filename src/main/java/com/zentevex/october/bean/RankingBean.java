/* Answer of a volunteer or organisation ranking. */
package com.zentevex.october.bean;

import java.util.List;

public class RankingBean {

    private boolean status;
    private String message;
    /**
     * data is null when unfilled, not an empty list.
     */
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * value is a String, not a number, so sorting or comparing rows numerically needs parsing
     * first. url_param is a separate nested object carrying its own id, so it can hold a different
     * id from this row's id field.
     */
    public static class DataBean {

        private String id;
        private String title;
        private String thumb;
        private String value;
        private String unit;
        private String description;
        private UrlParamBean url_param;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public String getDescription() {
            return description;
        }

        public UrlParamBean getUrl_param() {
            return url_param;
        }

        public static class UrlParamBean {

            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
