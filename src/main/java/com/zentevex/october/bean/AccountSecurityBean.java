/* Answer of the account-security query: password strength, mobile binding and phone login flags. */
package com.zentevex.october.bean;

public class AccountSecurityBean {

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

    public static class DataBean {

        private int isSimplePassword;
        private int isMobileBind;
        private int mobileLogin;

        public int getIsSimplePassword() {
            return isSimplePassword;
        }

        public int getIsMobileBind() {
            return isMobileBind;
        }

        public int getMobileLogin() {
            return mobileLogin;
        }
    }
}
