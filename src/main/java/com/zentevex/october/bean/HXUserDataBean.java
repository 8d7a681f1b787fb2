/* Answer of an organisation's member or admin list. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds a member or admin list reply as an error code and rows of volunteer name and head image;
 * with getters only, a missing list reads as null rather than empty.
 */
public class HXUserDataBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String volunteername;
        private String headimage;

        public String getVolunteername() {
            return volunteername;
        }

        public String getHeadimage() {
            return headimage;
        }
    }
}
