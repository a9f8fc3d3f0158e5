/*
 * Reuses DataSyncBean's type and list for RRI intervals and adds no fields. Only toString changes,
 * and it leaves out beanArrayList, which type 15 does not fill.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.datasync.DataSyncBean;

import java.util.Arrays;

/**
 * RRI intervals (SYNCHRONIZE_RRI_DATA, type 15), in getList(), ms.
 */
public class ConRRIResponse extends DataSyncBean {

    @Override
    public String toString() {
        return "ConRRIResponse{" +
                "type=" + getType() +
                ", list=" + Arrays.toString(getList()) +
                ", commandType=" + commandType +
                '}';
    }
}
