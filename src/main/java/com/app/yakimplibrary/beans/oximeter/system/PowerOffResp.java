/*
 * Result of a power-off request. A nonzero code means failure, and msg carries the device's text.
 */
package com.app.yakimplibrary.beans.oximeter.system;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Answer to EnSystemOptions.POWER_OFF.
 */
public class PowerOffResp extends DataBeanBase {

    private int code; // 0: success
    /**
     * Free device text, quoted by toString.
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
        return "PowerOffResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
