/*
 * Latest health values in one bean: heart rate, SpO2, step total, blood pressure, and body and
 * room temperature. Integer fields hold whole units. The two temperatures are doubles.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Latest health values (SYNCHRONIZE_CURRENT_HEALTH_DATA).
 */
public class CurrentHealthBean extends DataBeanBase {

    private int heartRate; // bpm
    private int bloodOx; // %
    private int stepTotal;
    /**
     * bloodPressureHigh and bloodPressureLow are the systolic and diastolic values under other
     * names, as in BloodPressureBean.
     */
    private int bloodPressureHigh; // mmHg
    private int bloodPressureLow; // mmHg
    /**
     * Doubles keep fractions such as 36.5. A field the device leaves unset reads as 0.0, not null.
     */
    private double temperature; // body, degrees Celsius
    private double roomTemperature; // degrees Celsius

    public int getHeartRate() {
        return heartRate;
    }

    public int getBloodOx() {
        return bloodOx;
    }

    public int getStepTotal() {
        return stepTotal;
    }

    public int getBloodPressureHigh() {
        return bloodPressureHigh;
    }

    public int getBloodPressureLow() {
        return bloodPressureLow;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getRoomTemperature() {
        return roomTemperature;
    }

    @Override
    public String toString() {
        // Lists every field plus commandType; deviceName and deviceVersion are not printed.
        return "CurrentHealthBean{" +
                "heartRate=" + heartRate +
                ", bloodOx=" + bloodOx +
                ", stepTotal=" + stepTotal +
                ", bloodPressureHigh=" + bloodPressureHigh +
                ", bloodPressureLow=" + bloodPressureLow +
                ", temperature=" + temperature +
                ", roomTemperature=" + roomTemperature +
                ", commandType=" + commandType +
                '}';
    }
}
