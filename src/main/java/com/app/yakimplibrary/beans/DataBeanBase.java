package com.app.yakimplibrary.beans;

/**
 * 设备返回数据的基类；
 */
public abstract class DataBeanBase {

    /**
     * Code of the option this bean answers (for settings, the EnSettingOption code).
     */
    protected int commandType;
    /**
     * Transient so that Gson skips it: SettingSetRespBean and ShakeHandsBean declare their own
     * deviceName, and Gson rejects two JSON fields of the same name.
     */
    protected transient String deviceName;
    protected String deviceVersion;

    public int getCommandType() {
        return commandType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
