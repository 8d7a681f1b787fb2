/* Answer of the followed volunteers. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Same status-plus-list shape as the other follow answers. Each entry holds a person's id, name,
 * avatar and description.
 */
public class FollowVolunteerBean {

    private boolean status;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * All four fields are strings and default to null. A missing avatar or description has to
         * be handled by the screen showing it.
         */
        private String id;
        private String name;
        private String avatar;
        private String description;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }
    }
}
