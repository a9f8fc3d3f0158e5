/*
 * Holds one SpO2 reading from a control read. Treat value as final only when code is 1.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Blood oxygen measurement result (CONTROL_BLOOD_OXYGEN_COLLECTION read).
 */
public class ConBloOxyCoBean extends DataBeanBase {

    private int code; // 1: test finished, 0: measuring
    private int value; // SpO2, %

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints the inherited commandType but leaves out deviceName and deviceVersion.
        return "ConBloOxyCoBean{" +
                "code=" + code +
                ", value=" + value +
                ", commandType=" + commandType +
                '}';
    }
}
