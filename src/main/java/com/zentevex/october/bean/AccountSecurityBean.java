/*
 * Answer of the account-security query: password strength, mobile binding and phone login flags;
 * the login answer's part also says whether the device is new to an account that checks devices.
 */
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
        private int isNewDevice;

        public int getIsSimplePassword() {
            return isSimplePassword;
        }

        public int getIsMobileBind() {
            return isMobileBind;
        }

        public int getMobileLogin() {
            return mobileLogin;
        }

        public int getIsNewDevice() {
            return isNewDevice;
        }
    }
}
