/* Answer of the phone number bound to an account. */
package com.zentevex.october.bean;

public class QueryPhoneBean {

    private String errCode;
    private String data;

    public String getErrCode() {
        return errCode;
    }

    public String getData() {
        return data;
    }
}
