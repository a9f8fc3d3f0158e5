/*
 * Read-only holder for one device alarm: hour, minute, type, an on/off flag and a repeat bit mask,
 * plus the commandType inherited from DataBeanBase. Nothing in this class assigns the fields, so
 * they stay 0 or false unless they are set from outside it.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 单个闹钟
 */
public class AlarmClockBean extends DataBeanBase {

    private int hour; //小时
    private int min; //分钟
    private int type; //类型
    private boolean boolOpen; //是否开启
    private int repeat; //重复位掩码

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getType() {
        return type;
    }

    public boolean isBoolOpen() {
        return boolOpen;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * repeat as binary, at least 7 digits, highest bit first: 3 gives "0000011".
     */
    public String getRepeatBinStr() {
        String bin = Integer.toBinaryString(repeat);
        StringBuilder builder = new StringBuilder();
        // Padding only reaches 7 characters, never trims. 0 gives "0000000". 200 already has 8
        // binary digits and comes back unpadded. A negative mask yields the full 32-digit
        // two's-complement form.
        for (int i = bin.length(); i < 7; i++) {
            builder.append('0');
        }
        return builder.append(bin).toString();
    }

    @Override
    public String toString() {
        return "AlarmClockBean{" +
                "hour=" + hour +
                ", min=" + min +
                ", type=" + type +
                ", boolOpen=" + boolOpen +
                ", repeat=" + repeat +
                ", commandType=" + commandType +
                '}';
    }
}
