/*
 * Result of a device reset request. A nonzero code means failure, and msg gives the device's text.
 */
package com.app.yakimplibrary.beans.oximeter.system;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Answer to EnSystemOptions.RESET_DEVICE.
 */
public class ResetDeviceResp extends DataBeanBase {

    private int code; // 0: success
    /**
     * Device text, printed quoted in toString.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResetDeviceResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
