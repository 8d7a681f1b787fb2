/* Answer of the security question list. */
package com.zentevex.october.bean;

import java.util.List;

public class QuestionBean {

    private String errCode;
    /**
     * data stays null when unfilled, so callers check it before iterating.
     */
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Unlike most beans here, this entry has setters for both _id and name, so callers can build
     * or edit entries themselves.
     */
    public static class DataBean {

        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
