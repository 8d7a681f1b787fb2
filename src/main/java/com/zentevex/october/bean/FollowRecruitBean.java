/* Answer of the followed recruit activities. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Same status-plus-list shape as the other follow answers. Its entries hold an id, name and
 * picture.
 */
public class FollowRecruitBean {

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
        /**
         * A long, unlike the text times in some other beans. It defaults to 0 when missing, and
         * its unit is not stated here.
         */
        private long follow_create_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public long getFollow_create_time() {
            return follow_create_time;
        }
    }
}
