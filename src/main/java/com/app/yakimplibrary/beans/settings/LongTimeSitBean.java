/*
 * Holds the sedentary-reminder setting: an on flag, a repeat value, the reminder interval, and a
 * start and end time kept as separate hour and minute ints. The class only exposes these values.
 * It checks no ranges and does not require the start to come before the end, so a window such as
 * 22:00 to 06:00 passes through unchanged.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 久坐提醒
 */
public class LongTimeSitBean extends DataBeanBase {

    private boolean booOpen; //是否开启
    private int repeat; //重复
    private int setTime; //提醒间隔
    private int hourStart; //开始小时
    private int minStart; //开始分钟
    private int hourEnd; //结束小时
    private int minEnd; //结束分钟

    public boolean isBooOpen() {
        return booOpen;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getSetTime() {
        return setTime;
    }

    public int getHourStart() {
        return hourStart;
    }

    public int getMinStart() {
        return minStart;
    }

    public int getHourEnd() {
        return hourEnd;
    }

    public int getMinEnd() {
        return minEnd;
    }

    @Override
    public String toString() {
        return "LongTimeSitBean{" +
                "booOpen=" + booOpen +
                ", repeat=" + repeat +
                ", setTime=" + setTime +
                ", hourStart=" + hourStart +
                ", minStart=" + minStart +
                ", hourEnd=" + hourEnd +
                ", minEnd=" + minEnd +
                ", commandType=" + commandType +
                '}';
    }
}
