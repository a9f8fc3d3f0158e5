/*
 * Today's totals for steps, calories and distance, all as whole-number ints.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Today's totals (SYNCHRONIZE_ACTIVITY_TOTAL_DATA).
 */
public class TotalSportsBean extends DataBeanBase {

    private int totalStep;
    private int totalKal; // kcal
    /**
     * Whole metres, so 1.5 km appears as 1500.
     */
    private int totalDistance; // metres

    public int getTotalStep() {
        return totalStep;
    }

    public int getTotalKal() {
        return totalKal;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    @Override
    public String toString() {
        // Prints commandType too, but not deviceName or deviceVersion.
        return "TotalSportsBean{" +
                "totalStep=" + totalStep +
                ", totalKal=" + totalKal +
                ", totalDistance=" + totalDistance +
                ", commandType=" + commandType +
                '}';
    }
}
