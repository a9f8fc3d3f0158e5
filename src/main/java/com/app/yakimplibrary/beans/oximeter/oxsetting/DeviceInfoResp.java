/*
 * Oximeter identity answering EnOxSettingOptions.DEVICE_INFO. It holds the MAC and version
 * strings, a numeric id, and two function fields kept as raw ints.
 */
package com.app.yakimplibrary.beans.oximeter.oxsetting;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Oximeter identity (EnOxSettingOptions.DEVICE_INFO).
 */
public class DeviceInfoResp extends DataBeanBase {

    private int statusCode;
    private String mac;
    private String version;
    /**
     * A long, so ids above the int range still fit.
     */
    private long deviceId;
    /**
     * A mask. Test one function with (functionDiff & bit) != 0, where the bit values come from the
     * device.
     */
    private int functionDiff; // function cut mask
    private int deviceFunction; // function parameters

    public int getStatusCode() {
        return statusCode;
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getFunctionDiff() {
        return functionDiff;
    }

    public int getDeviceFunction() {
        return deviceFunction;
    }

    @Override
    public String toString() {
        // mac and version are quoted; commandType is appended.
        return "DeviceInfoResp{" +
                "statusCode=" + statusCode +
                ", mac='" + mac + '\'' +
                ", version='" + version + '\'' +
                ", deviceId=" + deviceId +
                ", functionDiff=" + functionDiff +
                ", deviceFunction=" + deviceFunction +
                ", commandType=" + commandType +
                '}';
    }
}
