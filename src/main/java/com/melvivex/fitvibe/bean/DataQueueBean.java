/*
 * Holds one queued data-sync request: a sync option, a request mode and int parameters, all fixed
 * by the constructor and exposed only through getters.
 */
package com.melvivex.fitvibe.bean;

import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.impl.BaseQueueBean;

public class DataQueueBean extends BaseQueueBean {
    private EnDataSyncOption type;
    private EnRequestMode requestMode;
    private int[] param;

    public EnDataSyncOption getType() {
        return type;
    }

    public EnRequestMode getRequestMode() {
        return requestMode;
    }

    public int[] getParam() {
        return param;
    }

    /**
     * With the varargs form, a call with no trailing ints stores an empty array, while an explicit
     * null stores null.
     */
    public DataQueueBean(EnDataSyncOption type, EnRequestMode requestMode, int... param) {
        this.type = type;
        this.requestMode = requestMode;
        this.param = param;
    }

}
