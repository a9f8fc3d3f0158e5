/*
 * Battery answer of the oximeter: a status code plus the charge level.
 */
package com.app.yakimplibrary.beans.oximeter.oxsetting;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Oximeter battery level (EnOxSettingOptions.BATTERY).
 */
public class OxBatteryResp extends DataBeanBase {

    /**
     * This bean defines no meaning for code.
     */
    private int code;
    /**
     * 85 means 85 % charge.
     */
    private int batteryValue; // %

    public int getCode() {
        return code;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    @Override
    public String toString() {
        return "OxBatteryResp{" +
                "code=" + code +
                ", batteryValue=" + batteryValue +
                ", commandType=" + commandType +
                '}';
    }
}
