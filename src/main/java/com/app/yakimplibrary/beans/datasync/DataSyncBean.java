package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Data-sync list reply. type is the EnDataSyncOption code; per type either list (7 heart, 8 SpO2,
 * 11 sleep minutes, 14 motion 0..255, 15 RRI) or beanArrayList (9/13 SingleValueBean, 10 StepDataBean,
 * 12 BloodPressureBean) is filled.
 */
public class DataSyncBean extends DataBeanBase {

    private int type; // EnDataSyncOption code
    private int[] list; // plain samples
    private ArrayList<DataBeanBase> beanArrayList; // bean samples

    public int getType() {
        return type;
    }

    public int[] getList() {
        return list;
    }

    public ArrayList<DataBeanBase> getBeanArrayList() {
        return beanArrayList;
    }

    @Override
    public String toString() {
        return "DataSyncBean{" +
                "type=" + type +
                ", list=" + Arrays.toString(list) +
                ", beanArrayList=" + beanArrayList +
                ", commandType=" + commandType +
                '}';
    }
}
