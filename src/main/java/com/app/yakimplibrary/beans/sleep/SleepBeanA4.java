/*
 * Holds one parsed sleep record: the fall-asleep and wake-up moments, light and deep sleep, the
 * wake count and wake time, and total sleep. Moments count minutes from midnight, so goToSleep
 * 1380 is 23:00 and sleepWakeUp 420 is 07:00. No sum is checked here, so totalSleep is whatever
 * was stored and is not computed from lightSleep plus deepSleep.
 */
package com.app.yakimplibrary.beans.sleep;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * A4 睡眠解析结果；时刻为一天中的分钟数，时长为分钟
 */
public class SleepBeanA4 extends DataBeanBase {

    private int goToSleep; //入睡时刻
    private int sleepWakeUp; //起床时刻
    private int lightSleep; //浅睡
    private int deepSleep; //深睡
    private int wakeCount; //清醒次数
    private int wakeTime; //清醒时长
    private int totalSleep; //总睡眠

    public int getGoToSleep() {
        return goToSleep;
    }

    public int getSleepWakeUp() {
        return sleepWakeUp;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public int getWakeTime() {
        return wakeTime;
    }

    public int getTotalSleep() {
        return totalSleep;
    }

    @Override
    public String toString() {
        return "SleepBeanA4{" +
                "goToSleep=" + goToSleep +
                ", sleepWakeUp=" + sleepWakeUp +
                ", lightSleep=" + lightSleep +
                ", deepSleep=" + deepSleep +
                ", wakeCount=" + wakeCount +
                ", wakeTime=" + wakeTime +
                ", totalSleep=" + totalSleep +
                ", commandType=" + commandType +
                '}';
    }
}
