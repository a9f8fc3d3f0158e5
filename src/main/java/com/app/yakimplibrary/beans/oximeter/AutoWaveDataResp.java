/*
 * Pulse wave samples for EnOxDataOptions.WAVE_DATA. Divide each value by 100000 for the real
 * sample, so 123456 is 1.23456.
 */
package com.app.yakimplibrary.beans.oximeter;

import com.app.yakimplibrary.beans.DataBeanBase;

import java.util.Arrays;

/**
 * Pulse wave samples; each value is scaled by 100000.
 */
public class AutoWaveDataResp extends DataBeanBase {

    private int[] valueList;

    /**
     * Returns the array itself, not a copy, so caller changes show in this bean.
     */
    public int[] getValueList() {
        return valueList;
    }

    @Override
    public String toString() {
        return "AutoWaveDataResp{" +
                "valueList=" + Arrays.toString(valueList) +
                ", commandType=" + commandType +
                '}';
    }
}
