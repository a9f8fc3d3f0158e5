/*
 * Holds one blood pressure reading: a systolic and diastolic pair plus the measuring state.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Blood pressure measurement result (CONTROLLED_BLOOD_PRESSURE_COLLECTION read).
 */
public class ConBloPressureCoBean extends DataBeanBase {

    /**
     * Read systolic and diastolic as final only once code is 1; while code is 0 the pair is still
     * being measured.
     */
    private int code; // 1: test finished, 0: measuring
    private int systolic; // mmHg
    private int diastolic; // mmHg

    public int getCode() {
        return code;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    @Override
    public String toString() {
        // Prints the inherited commandType but not deviceName or deviceVersion.
        return "ConBloPressureCoBean{" +
                "code=" + code +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", commandType=" + commandType +
                '}';
    }
}
