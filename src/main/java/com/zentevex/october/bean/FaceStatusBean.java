/* Answer of the face-check state. */
package com.zentevex.october.bean;

/**
 * status and authStatus are ints that are both 0 when absent, so an empty answer looks like state
 * 0. lastAuthTime is a long with no unit given.
 */
public class FaceStatusBean {

    private String errCode;
    private String message;
    private int status;
    private int authStatus;
    private long lastAuthTime;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public long getLastAuthTime() {
        return lastAuthTime;
    }
}
