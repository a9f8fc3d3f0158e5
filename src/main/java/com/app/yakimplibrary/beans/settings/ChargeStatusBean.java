/*
 * Holds a pushed charging-state update: status text, status code and battery level, beside the
 * inherited commandType. The fields are only read here, so without outside assignment they stay
 * null or 0.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 充电状态推送
 */
public class ChargeStatusBean extends DataBeanBase {

    private String statusString; //充电状态
    private int statusCode; //状态码
    private int batteryValue; //电量

    public String getStatusString() {
        return statusString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    @Override
    public String toString() {
        return "ChargeStatusBean{" +
                "statusString='" + statusString + '\'' +
                ", statusCode=" + statusCode +
                ", batteryValue=" + batteryValue +
                ", commandType=" + commandType +
                '}';
    }
}
