/*
 * The plain {errCode, message} answer.
 */
package com.zentevex.october.request;

/**
 * Holds the answer's error code and message as strings, and this class offers no setters.
 */
public class BaseBean {
    private String errCode;
    private String message;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }
}
