/* Answer of the volunteer's medals and how many are held. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * have is a String, not a number, so a count from it needs parsing. It is also a separate field
 * from data, so nothing here makes it equal data.size().
 */
public class MyMedalsBean {

    private String errCode;
    private String have;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public String getHave() {
        return have;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String badgename;
        private String path;
        /**
         * status is a primitive int for each medal and reads 0 when absent.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getBadgename() {
            return badgename;
        }

        public String getPath() {
            return path;
        }

        public int getStatus() {
            return status;
        }
    }
}
