/* Answer of the recruit activities the volunteer signed up for. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Only getters exist, so callers cannot change an instance. A name-based mapper fills a private
 * field only from a key spelled the same way, for example department_id, so renaming a field
 * changes what gets filled.
 */
public class MyActivityBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String, including counts and flags such as join_num, recruit_people,
     * check_status and is_finish, so arithmetic needs parsing first. Integer.parseInt throws
     * NumberFormatException on null or on text like "12 people".
     */
    public static class DataBean {

        private String id;
        private String title;
        private String thumb;
        private String location;
        private String distance;
        private String department_id;
        private String department_url;
        private String check_status;
        private String is_finish;
        private String join_num;
        private String recruit_people;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getLocation() {
            return location;
        }

        public String getDistance() {
            return distance;
        }

        public String getDepartment_id() {
            return department_id;
        }

        public String getDepartment_url() {
            return department_url;
        }

        public String getCheck_status() {
            return check_status;
        }

        public String getIs_finish() {
            return is_finish;
        }

        public String getJoin_num() {
            return join_num;
        }

        public String getRecruit_people() {
            return recruit_people;
        }
    }
}
