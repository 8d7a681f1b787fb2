/* Answer of the hours a sign-out would record. */
package com.zentevex.october.bean;

public class SignHoursBean {

    private String errCode;
    private String hours;

    public String getErrCode() {
        return errCode;
    }

    public String getHours() {
        return hours;
    }
}
