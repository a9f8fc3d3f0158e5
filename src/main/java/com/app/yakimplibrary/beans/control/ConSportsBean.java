/*
 * Snapshot of a sports session sent by the watch. It carries live heart rate and SpO2 next to
 * distance, steps, calories and elapsed time. Every value is a plain int except date. The bean
 * exposes getters only.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Sports session state reported by the watch (CONTROL_SPORT).
 */
public class ConSportsBean extends DataBeanBase {

    private int heartRate; // bpm
    /**
     * date stays in the watch's string form and is not parsed here.
     */
    private String date; // session time
    private int distance; // metres
    private int step;
    /**
     * status and type are raw device codes; this bean defines no meaning for either value.
     */
    private int status; // session status
    private int cal; // kcal
    private int bloodOxygen; // %
    private int type; // sports id
    /**
     * In seconds, so 3725 means 1 h 2 min 5 s.
     */
    private int sportTime; // seconds

    public int getHeartRate() {
        return heartRate;
    }

    public String getDate() {
        return date;
    }

    public int getDistance() {
        return distance;
    }

    public int getStep() {
        return step;
    }

    public int getStatus() {
        return status;
    }

    public int getCal() {
        return cal;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public int getType() {
        return type;
    }

    public int getSportTime() {
        return sportTime;
    }

    @Override
    public String toString() {
        // date is quoted and commandType appended; deviceName and deviceVersion are omitted.
        return "ConSportsBean{" +
                "heartRate=" + heartRate +
                ", date='" + date + '\'' +
                ", distance=" + distance +
                ", step=" + step +
                ", status=" + status +
                ", cal=" + cal +
                ", bloodOxygen=" + bloodOxygen +
                ", type=" + type +
                ", sportTime=" + sportTime +
                ", commandType=" + commandType +
                '}';
    }
}
