/* Answer of the system notice list. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds a system notice list reply: an error code and rows of title, message and creation time,
 * with getters only, so unfilled fields stay null or 0.
 */
public class HXSystemBean2 {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String message;
        private long createtime;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}
