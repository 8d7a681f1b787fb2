/* Answer of the SMS code request. */
package com.zentevex.october.bean;

public class SendMsgBean {

    private String errCode;
    private String message;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }
}
