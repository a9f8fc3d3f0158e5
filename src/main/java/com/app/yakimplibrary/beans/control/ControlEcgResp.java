/*
 * Holds one ECG reading. Unlike the other control beans, its measuring flag is named response
 * rather than code, so check response before reading heartRate, qtPeriod or hrvValue.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * ECG measurement result (CONTROL_ECG_COLLECTION).
 */
public class ControlEcgResp extends DataBeanBase {

    private int response; // 1: test finished, 0: measuring
    private int heartRate; // bpm
    /**
     * Whole milliseconds, so a 412 ms QT interval is stored as 412.
     */
    private int qtPeriod; // QT interval, ms
    private int hrvValue; // HRV, ms

    public int getResponse() {
        return response;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getQtPeriod() {
        return qtPeriod;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    @Override
    public String toString() {
        return "ControlEcgResp{" +
                "response=" + response +
                ", heartRate=" + heartRate +
                ", qtPeriod=" + qtPeriod +
                ", hrvValue=" + hrvValue +
                ", commandType=" + commandType +
                '}';
    }
}
