/*
 * Holds one auto-collection config read from the device: the inherited commandType tells which
 * config was read, and period is its interval.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 自动采集配置；commandType 为所读取的采集配置代码
 */
public class AutoConfigBean extends DataBeanBase {

    private int period; //采集间隔

    public int getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        return "AutoConfigBean{" +
                "period=" + period +
                ", commandType=" + commandType +
                '}';
    }
}
