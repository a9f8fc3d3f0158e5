/*
 * One element of DataSyncBean.beanArrayList for type 12. Unlike ConBloPressureCoBean, it has no
 * measuring flag.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * One sample of the blood pressure list (SYNCHRONIZED_BLOOD_PRESSURE_DATA).
 */
public class BloodPressureBean extends DataBeanBase {

    private int systolic; // mmHg
    private int diastolic; // mmHg

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    @Override
    public String toString() {
        // Prints commandType but not deviceName or deviceVersion.
        return "BloodPressureBean{" +
                "systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", commandType=" + commandType +
                '}';
    }
}
