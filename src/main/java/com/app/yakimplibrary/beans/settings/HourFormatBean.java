/*
 * Holds the hour-format type read from the device in hourType, beside the inherited commandType;
 * the meaning of each hourType value is not defined in this class.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 小时制
 */
public class HourFormatBean extends DataBeanBase {

    private int hourType; //小时制类型

    public int getHourType() {
        return hourType;
    }

    @Override
    public String toString() {
        return "HourFormatBean{" +
                "hourType=" + hourType +
                ", commandType=" + commandType +
                '}';
    }
}
