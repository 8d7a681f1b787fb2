/* Answer of the volunteer card. */
package com.zentevex.october.bean;

/**
 * errCode and message are Strings, and data is null when unfilled.
 */
public class VCardInfoBean {

    private String errCode;
    private String message;
    private DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * vcode, name and the head image address are all plain Strings and can be null independently.
     */
    public static class DataBean {

        private String vcode;
        private String name;
        private String volcardHeadImageUrl;

        public String getVcode() {
            return vcode;
        }

        public String getName() {
            return name;
        }

        public String getVolcardHeadImageUrl() {
            return volcardHeadImageUrl;
        }
    }
}
