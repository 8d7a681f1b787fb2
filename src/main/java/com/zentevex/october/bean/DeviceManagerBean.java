/* Answer of the device list with the device-check setting. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * errCode is text, so outcome checks are string comparisons. The listed devices use the shared
 * DeviceInfoBean type, not a nested class.
 */
public class DeviceManagerBean {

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

        /**
         * isDeviceCheck and hasPayAccount are ints used as flags and are 0 when absent. devices
         * stays null if the answer sends no list.
         */
        private int isDeviceCheck;
        private int hasPayAccount;
        private List<DeviceInfoBean> devices;

        public int getIsDeviceCheck() {
            return isDeviceCheck;
        }

        public int getHasPayAccount() {
            return hasPayAccount;
        }

        public List<DeviceInfoBean> getDevices() {
            return devices;
        }
    }
}
