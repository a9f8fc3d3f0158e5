/*
 * One element of DataSyncBean.beanArrayList for type 10. It holds one step count and has no
 * timestamp field.
 */
package com.app.yakimplibrary.beans.datasync;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * One sample of the step list (SYNCHRONIZE_STEP_DATA).
 */
public class StepDataBean extends DataBeanBase {

    private int stepValue;

    public int getStepValue() {
        return stepValue;
    }

    @Override
    public String toString() {
        return "StepDataBean{" +
                "stepValue=" + stepValue +
                ", commandType=" + commandType +
                '}';
    }
}
