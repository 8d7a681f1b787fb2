/* Answer of one honour-hours record. */
package com.zentevex.october.bean;

/**
 * errCode is a String, so compare it with equals, not ==.
 */
public class RongyuDetailBean {

    private String errCode;
    private DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * status is an int that reads 0 when unfilled, the same as a real 0. createtime is a long but
     * deleteTime is a String, so the two times need different handling when shown. value is also
     * held as text.
     */
    public static class DataBean {

        private String volunteername;
        private String createUserName;
        private String deptname;
        private String reason;
        private String activityid;
        private String activityname;
        private String value;
        private int status;
        private String picpath;
        private long createtime;
        private String deleteTime;
        private String deleteReason;

        public String getVolunteername() {
            return volunteername;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getReason() {
            return reason;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getValue() {
            return value;
        }

        public int getStatus() {
            return status;
        }

        public String getPicpath() {
            return picpath;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getDeleteTime() {
            return deleteTime;
        }

        public String getDeleteReason() {
            return deleteReason;
        }
    }
}
