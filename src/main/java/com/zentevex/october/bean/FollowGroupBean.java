/* Answer of the followed organisations. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Uses the same shape as the other follow answers: a boolean status plus a list of nested
 * DataBean. Each nested DataBean is its own class, so items from different follow beans cannot be
 * swapped.
 */
public class FollowGroupBean {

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
        private String avatar;
        private String location;
        /**
         * hours and person are strings. Summing or sorting by them means parsing first, for
         * example "12" to 12.
         */
        private String hours;
        private String person;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLocation() {
            return location;
        }

        public String getHours() {
            return hours;
        }

        public String getPerson() {
            return person;
        }
    }
}
