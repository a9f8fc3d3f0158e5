package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Body temperature measurement result (TEMPERATURE_ACQUISITION_CONTROL read).
 */
public class ConBodyTempCoBean extends DataBeanBase {

    private int code; // 1: test finished, 0: measuring
    private String tempValue; // degrees Celsius as a decimal string, e.g. "36.5"

    public int getCode() {
        return code;
    }

    public String getTempValue() {
        return tempValue;
    }

    @Override
    public String toString() {
        return "ConBodyTempCoBean{" +
                "code=" + code +
                ", tempValue='" + tempValue + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
