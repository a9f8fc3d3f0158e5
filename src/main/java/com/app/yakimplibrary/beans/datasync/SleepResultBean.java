/*
 * Last night's sleep summary. Clock times and durations are strings that callers parse. Quality
 * and wake count are plain ints.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Sleep outcome of the last night (SYNCHRONIZED_SLEEP_OUTCOME).
 * Durations are "H:MM" strings.
 */
public class SleepResultBean extends DataBeanBase {

    /**
     * Two-digit clock times such as "23:05". A start later than the get-up time means the night
     * crossed midnight.
     */
    private String startSleepTime; // "HH:MM"
    private String getUpTime; // "HH:MM"
    /**
     * The hour is not padded, so 90 minutes is "1:30" and 10 hours is "10:00". Split on ':' rather
     * than reading fixed positions.
     */
    private String deepSleepTime; // "H:MM"
    private String lightSleepTime; // "H:MM"
    private String remTime; // "H:MM"
    /**
     * This bean defines no scale or range for sleepQuality.
     */
    private int sleepQuality;
    private int wakeUpCount;

    public String getStartSleepTime() {
        return startSleepTime;
    }

    public String getGetUpTime() {
        return getUpTime;
    }

    public String getDeepSleepTime() {
        return deepSleepTime;
    }

    public String getLightSleepTime() {
        return lightSleepTime;
    }

    public String getRemTime() {
        return remTime;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public int getWakeUpCount() {
        return wakeUpCount;
    }

    @Override
    public String toString() {
        // Strings are quoted in the output; commandType is appended last.
        return "SleepResultBean{" +
                "startSleepTime='" + startSleepTime + '\'' +
                ", getUpTime='" + getUpTime + '\'' +
                ", deepSleepTime='" + deepSleepTime + '\'' +
                ", lightSleepTime='" + lightSleepTime + '\'' +
                ", remTime='" + remTime + '\'' +
                ", sleepQuality=" + sleepQuality +
                ", wakeUpCount=" + wakeUpCount +
                ", commandType=" + commandType +
                '}';
    }
}
