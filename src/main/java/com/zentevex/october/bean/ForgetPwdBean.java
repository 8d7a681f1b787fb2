/* Answer of the password reset. */
package com.zentevex.october.bean;

/**
 * errCode and message are both strings, so the outcome is judged by comparing errCode as text.
 */
public class ForgetPwdBean {

    private String errCode;
    private String message;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }
}
