/* Answer of the followed articles. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Same status-plus-list shape as the other follow answers. Each entry carries an article's title,
 * author, visit count, tags and picture.
 */
public class FollowYiShiBean {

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
        private String title;
        private String author;
        /**
         * visits is a string, so counting or sorting by it needs parsing. tags_color is stored
         * beside tags as separate text, and nothing here checks that one color belongs to each
         * tag.
         */
        private String visits;
        private String tags;
        private String tags_color;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getVisits() {
            return visits;
        }

        public String getTags() {
            return tags;
        }

        public String getTags_color() {
            return tags_color;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
