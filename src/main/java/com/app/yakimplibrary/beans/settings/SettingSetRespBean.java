/*
 * Holds the outcome of a setting write: a status code, status text, the function type that was set
 * and a device name, each read through a getter.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

public final class SettingSetRespBean extends DataBeanBase {

    private int code; //状态码
    private String status; //状态
    private int funcType; //设置的功能类型

    private String deviceName;

    /**
     * Returns this class's own private deviceName, which hides the inherited field of that name;
     * toString and this getter both read the subclass field.
     */
    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public int getFuncType() {
        return funcType;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SettingSetRespBean{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", funcType=" + funcType +
                ", deviceName='" + deviceName + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
