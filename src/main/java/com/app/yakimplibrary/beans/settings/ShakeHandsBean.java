/*
 * Holds a device name from a handshake reply; getDeviceName overrides the inherited getter and
 * returns this class's own field.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 握手结果类
 */
public class ShakeHandsBean extends DataBeanBase {

    private String deviceName; //设备名称

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return "ShakeHandsBean:deviceName="+deviceName;
    }
}
