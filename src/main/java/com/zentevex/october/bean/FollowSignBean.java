/* Answer of the followed card activities. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Same status-plus-list shape as the other follow answers. Each entry holds an activity's id, name
 * and address.
 */
public class FollowSignBean {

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
        private String address;
        /**
         * A long that defaults to 0 when absent. Ordering entries by it is a plain numeric
         * comparison.
         */
        private long create_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
