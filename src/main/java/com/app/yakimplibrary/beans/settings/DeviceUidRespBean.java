/*
 * Carries the device UID string with the inherited commandType; getDeviceUid returns null until
 * the field is filled from outside this class.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 设备UID
 */
public class DeviceUidRespBean extends DataBeanBase {

    private String deviceUid; //设备UID

    public String getDeviceUid() {
        return deviceUid;
    }

    @Override
    public String toString() {
        return "DeviceUidRespBean{" +
                "deviceUid='" + deviceUid + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
