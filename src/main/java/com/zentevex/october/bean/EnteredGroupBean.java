/* Answer of the list of organisations the volunteer joined. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Only errCode reports the outcome, since there is no message field. Each entry names an
 * organisation and links it by both departmentid and groupid.
 */
public class EnteredGroupBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String departmentid;
        private String groupid;
        private String full_name;
        private String time;
        /**
         * time and check_status are kept as raw strings in whatever format the answer sends.
         * Parsing or comparing them is left to callers.
         */
        private String check_status;

        public String getDepartmentid() {
            return departmentid;
        }

        public String getGroupid() {
            return groupid;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getTime() {
            return time;
        }

        public String getCheck_status() {
            return check_status;
        }
    }
}
