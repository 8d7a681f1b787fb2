/* Answer of the shop login token. */
package com.zentevex.october.bean;

public class YouZanBean {

    private String errCode;
    private DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The cookie is held as two separate strings, a key and a value, next to access_token.
     */
    public static class DataBean {

        private String access_token;
        private String cookie_key;
        private String cookie_value;

        public String getAccess_token() {
            return access_token;
        }

        public String getCookie_key() {
            return cookie_key;
        }

        public String getCookie_value() {
            return cookie_value;
        }
    }
}
