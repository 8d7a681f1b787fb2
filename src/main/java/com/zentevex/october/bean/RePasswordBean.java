/* Answer of the account lookup: account id, bound phone and id card. */
package com.zentevex.october.bean;

public class RePasswordBean {

    private String errCode;
    private String message;
    private String _id;
    private String mphone;
    private String idcard;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public String get_id() {
        return _id;
    }

    public String getMphone() {
        return mphone;
    }

    public String getIdcard() {
        return idcard;
    }
}
