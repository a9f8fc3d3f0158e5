/*
 * One element of DataSyncBean.beanArrayList for types 9 and 13. The double keeps decimals such as
 * 36.5.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * One sample of a value list (temperature, room temperature).
 */
public class SingleValueBean extends DataBeanBase {

    private double value;

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "SingleValueBean{" +
                "value=" + value +
                ", commandType=" + commandType +
                '}';
    }
}
