/* Answer of the volunteers signed in at an activity. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * data is null when unfilled, so check it before iterating.
 */
public class VolunteerMoreBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * signintime and signouttime are longs that read 0 when unfilled. value is kept as text.
     */
    public static class DataBean {

        private String _id;
        private String volunteername;
        private String headimage;
        private String value;
        private long signintime;
        private long signouttime;

        public String get_id() {
            return _id;
        }

        public String getVolunteername() {
            return volunteername;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getValue() {
            return value;
        }

        public long getSignintime() {
            return signintime;
        }

        public long getSignouttime() {
            return signouttime;
        }
    }
}
