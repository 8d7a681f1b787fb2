/* Plain answer in the errCode style. */
package com.zentevex.october.bean;

public class PublicBean {

    private String errCode;
    private String message;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }
}
