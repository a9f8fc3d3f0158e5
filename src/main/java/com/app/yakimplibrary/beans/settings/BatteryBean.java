/*
 * Holds one battery reading: level, charging flag, status code and status message, with the
 * inherited commandType printed by toString. No code here sets the fields, so an unfilled bean
 * reads 0, false and null.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 电池电量
 */
public class BatteryBean extends DataBeanBase {

    private int batteryValue; //电量
    private boolean boolCharging; //是否充电中
    private int statusCode; //状态码
    private String statusMsg; //状态信息

    public int getBatteryValue() {
        return batteryValue;
    }

    public boolean isBoolCharging() {
        return boolCharging;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * May be null; toString then prints statusMsg='null'.
     */
    public String getStatusMsg() {
        return statusMsg;
    }

    @Override
    public String toString() {
        return "BatteryBean{" +
                "batteryValue=" + batteryValue +
                ", boolCharging=" + boolCharging +
                ", statusCode=" + statusCode +
                ", statusMsg='" + statusMsg + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
