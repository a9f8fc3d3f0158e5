/*
 * Carries a device's alarm list as AlarmClockBean entries with the inherited commandType; toString
 * prints each entry through AlarmClockBean.toString.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

import java.util.ArrayList;

/**
 * 闹钟列表
 */
public class AlarmClockListBean extends DataBeanBase {

    private ArrayList<AlarmClockBean> clockBeanArrayList; //闹钟组

    /**
     * Returns the stored list itself, so a caller's changes show in this bean; null when the field
     * was never filled.
     */
    public ArrayList<AlarmClockBean> getClockBeanArrayList() {
        return clockBeanArrayList;
    }

    @Override
    public String toString() {
        return "AlarmClockListBean{" +
                "clockBeanArrayList=" + clockBeanArrayList +
                ", commandType=" + commandType +
                '}';
    }
}
