/*
 * Holds the sports targets for steps, distance and calories as longs, with the inherited
 * commandType. No units are fixed here, and the values are handed out exactly as stored.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 运动目标
 */
public class SportsTargetBean extends DataBeanBase {

    private long step; //步数
    private long distance; //距离
    private long calorie; //卡路里

    public long getStep() {
        return step;
    }

    public long getDistance() {
        return distance;
    }

    public long getCalorie() {
        return calorie;
    }

    @Override
    public String toString() {
        return "SportsTargetBean{" +
                "step=" + step +
                ", distance=" + distance +
                ", calorie=" + calorie +
                ", commandType=" + commandType +
                '}';
    }
}
