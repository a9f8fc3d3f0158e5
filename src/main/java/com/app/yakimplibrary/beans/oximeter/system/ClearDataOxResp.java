/*
 * Result of clearing the oximeter's stored data. Check code first; msg carries the device's text.
 */
package com.app.yakimplibrary.beans.oximeter.system;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Answer to EnSystemOptions.CLEAR_DATA.
 */
public class ClearDataOxResp extends DataBeanBase {

    private int code; // 0: success
    /**
     * Free text from the device, shown as is; it can be null if absent.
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
        return "ClearDataOxResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
