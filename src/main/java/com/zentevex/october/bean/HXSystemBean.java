/* Answer of the sign-in message list. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds a sign-in message list reply: an error code and rows naming an activity with its count,
 * value and creation time, all read-only through getters.
 */
public class HXSystemBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String activityid;
        private String activityname;
        /**
         * Kept as text, so any arithmetic needs parsing first; an absent row field stays null,
         * while createtime falls back to 0.
         */
        private String count;
        private String value;
        private long createtime;

        public String getActivityid() {
            return activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getCount() {
            return count;
        }

        public String getValue() {
            return value;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}
