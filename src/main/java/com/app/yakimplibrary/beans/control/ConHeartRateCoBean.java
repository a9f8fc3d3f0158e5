/*
 * Holds one heart rate reading from a control read; value counts only when code is 1.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Heart rate measurement result (CONTROLLED_HEART_RATE_ACQUISITION read).
 */
public class ConHeartRateCoBean extends DataBeanBase {

    private int code; // 1: test finished, 0: measuring
    private int value; // heart rate, bpm

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints commandType as well, but not deviceName or deviceVersion.
        return "ConHeartRateCoBean{" +
                "code=" + code +
                ", value=" + value +
                ", commandType=" + commandType +
                '}';
    }
}
