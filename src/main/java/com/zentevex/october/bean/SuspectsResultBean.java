/* Answer of an objection. */
package com.zentevex.october.bean;

/**
 * The bean has no data part, so a caller gets only the code and the message text.
 */
public class SuspectsResultBean {

    private String errCode;
    private String message;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }
}
