package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * The watch starts or stops looking for the phone (FIND_PHONE).
 */
public class FindPhoneBean extends DataBeanBase {

    private boolean boolFinding; // true: start ringing, false: stop

    public boolean isBoolFinding() {
        return boolFinding;
    }

    @Override
    public String toString() {
        return "FindPhoneBean{" +
                "boolFinding=" + boolFinding +
                ", commandType=" + commandType +
                '}';
    }
}
