/* Answer of the card activities the volunteer signed in to. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * errCode is a String and data is null unless filled, so check data before iterating; each entry
 * keeps only card_activityid and title.
 */
public class MySignBean {

    private String errCode;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String card_activityid;
        private String title;

        public String getCard_activityid() {
            return card_activityid;
        }

        public String getTitle() {
            return title;
        }
    }
}
