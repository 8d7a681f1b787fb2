/* Answer of the version check. */
package com.zentevex.october.bean;

/**
 * Every field is a string, including is_update, so callers compare it as text. url and message
 * stay null when the answer leaves them out.
 */
public class EditionBean {

    private String errCode;
    private String message;
    private String url;
    private String is_update;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_update() {
        return is_update;
    }
}
