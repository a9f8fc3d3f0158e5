/*
 * Holds the raise-to-wake screen setting as read from the device: the raw switch value openSwitch,
 * a boolOpen flag and a sensitivity level. The class keeps openSwitch and boolOpen exactly as
 * given and derives neither from the other.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 抬手亮屏
 */
public class HandUpScreenOnBean extends DataBeanBase {

    private int openSwitch; //开关值
    private boolean boolOpen; //是否开启
    private int sensitivity; //灵敏度

    public int getOpenSwitch() {
        return openSwitch;
    }

    public boolean isBoolOpen() {
        return boolOpen;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    @Override
    public String toString() {
        return "HandUpScreenOnBean{" +
                "openSwitch=" + openSwitch +
                ", boolOpen=" + boolOpen +
                ", sensitivity=" + sensitivity +
                ", commandType=" + commandType +
                '}';
    }
}
