/* Answer of the volunteer's comments, each with what it was written on. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Values form a three-level chain: DataEntity, then TypeIdDataEntity, then UrlParamEntity. Any
 * link left unfilled is null, so a call like getType_id_data().getUrl_param().getId() needs a null
 * check at each step.
 */
public class MyCommentsBean {

    private boolean status;
    private List<DataEntity> data;

    public boolean isStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One comment entry; messageid, content and create_time are plain Strings read as sent, and
     * type_id_data holds the item the comment was written on.
     */
    public static class DataEntity {

        private String messageid;
        private String zyz_name;
        private String zyz_avatar;
        private String content;
        private String create_time;
        private TypeIdDataEntity type_id_data;

        public String getMessageid() {
            return messageid;
        }

        public String getZyz_name() {
            return zyz_name;
        }

        public String getZyz_avatar() {
            return zyz_avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public TypeIdDataEntity getType_id_data() {
            return type_id_data;
        }

        /**
         * title and url are plain Strings, and url_param nests the id values kept beside url.
         */
        public static class TypeIdDataEntity {

            private String title;
            private String url;
            private UrlParamEntity url_param;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            /**
             * Both id and topicid are Strings and stay null when absent, so test each before use.
             */
            public static class UrlParamEntity {

                private String id;
                private String topicid;

                public String getId() {
                    return id;
                }

                public String getTopicid() {
                    return topicid;
                }
            }
        }
    }
}
