/* Answer of the medal applications and their review state. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * With no setters or constructor, each field keeps its Java default (null or 0) unless something
 * writes the private fields directly, such as a reflective JSON mapper; errCode is a String, so
 * compare it with equals, not ==.
 */
public class MedalsStatuBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String _id;
        private String certificatename;
        /**
         * status is a primitive int, so an absent value reads as 0, the same as a sent 0.
         */
        private int status;
        private long createtime;

        public String get_id() {
            return _id;
        }

        public String getCertificatename() {
            return certificatename;
        }

        public int getStatus() {
            return status;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}
