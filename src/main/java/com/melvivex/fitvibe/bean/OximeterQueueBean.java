/*
 * Holds one queued oximeter request, whose type is an untyped Object plus a single int parameter
 * instead of an array.
 */
package com.melvivex.fitvibe.bean;

import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.impl.BaseQueueBean;

public class OximeterQueueBean extends BaseQueueBean {
    private Object type;
    private EnRequestMode requestMode;
    private int param;

    public Object getType() {
        return type;
    }

    public EnRequestMode getRequestMode() {
        return requestMode;
    }

    public int getParam() {
        return param;
    }

    /**
     * Because type is Object, readers of getType must cast it to whatever kind the enqueuer used.
     */
    public OximeterQueueBean(Object type, EnRequestMode requestMode, int param) {
        this.type = type;
        this.requestMode = requestMode;
        this.param = param;
    }

}
