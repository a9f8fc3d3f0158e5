/*
 * Carries three int arrays of step, calorie and distance values, read through getters; toString
 * returns an empty string.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 每30分钟步数、卡路里、距离
 */
public class ActivityRecordsBean extends DataBeanBase{

    private int[] steps; //步数
    private int[] calories; //卡路里
    private int[] distance; //距离

    /**
     * Returns the array field itself rather than a copy, so a caller's edits change this bean.
     */
    public int[] getSteps() {
        return steps;
    }

    public int[] getCalories() {
        return calories;
    }

    public int[] getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "";
    }
}
