/*
 * Holds the do-not-disturb setting: a boolean on flag, the raw openCode switch value, and a quiet
 * window kept as separate start and end hours and minutes. The flag and openCode are both stored
 * as given, and neither is derived from the other. The window is not checked, so a span that
 * crosses midnight, such as 23:00 to 07:00, reaches callers unchanged.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 勿扰模式配置
 */
public class NoDisturbConfigBean extends DataBeanBase {

    private boolean booOpen; //是否开启
    private int openCode; //开关值
    private int hourStart; //开始小时
    private int minStart; //开始分钟
    private int hourEnd; //结束小时
    private int minEnd; //结束分钟

    public boolean isBooOpen() {
        return booOpen;
    }

    public int getOpenCode() {
        return openCode;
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
        return "NoDisturbConfigBean{" +
                "booOpen=" + booOpen +
                ", openCode=" + openCode +
                ", hourStart=" + hourStart +
                ", minStart=" + minStart +
                ", hourEnd=" + hourEnd +
                ", minEnd=" + minEnd +
                ", commandType=" + commandType +
                '}';
    }
}
