/*
 * Result of reading one alarm threshold. It holds the alarm type, two limits and the switch state,
 * with getters only.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 报警阈值读取结果
 */
public class ATSRespBean extends DataBeanBase {

    private int type; //报警类型
    /**
     * Both limits are long, so values above the int range fit.
     */
    private long upperLimitValue; //上限
    private long lowerLimitValue; //下限
    /**
     * An int, not a boolean, so its on and off codes come from the device.
     */
    private int open; //开关

    public int getType() {
        return type;
    }

    public long getUpperLimitValue() {
        return upperLimitValue;
    }

    public long getLowerLimitValue() {
        return lowerLimitValue;
    }

    public int getOpen() {
        return open;
    }

    @Override
    public String toString() {
        // Prints commandType too, but not deviceName or deviceVersion.
        return "ATSRespBean{" +
                "type=" + type +
                ", upperLimitValue=" + upperLimitValue +
                ", lowerLimitValue=" + lowerLimitValue +
                ", open=" + open +
                ", commandType=" + commandType +
                '}';
    }
}
