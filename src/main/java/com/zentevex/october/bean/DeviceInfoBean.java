/* One device the account has logged in from. */
package com.zentevex.october.bean;

public class DeviceInfoBean {

    private String deviceId;
    private String deviceName;
    private String lastestLoginTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLastestLoginTime() {
        return lastestLoginTime;
    }
}
