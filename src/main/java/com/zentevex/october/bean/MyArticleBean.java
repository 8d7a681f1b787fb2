/* Answer of the volunteer's submitted articles. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * status is a primitive boolean, so a missing key reads as false; data stays null unless filled,
 * so check it before iterating.
 */
public class MyArticleBean {

    private boolean status;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
