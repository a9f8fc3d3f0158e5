/*
 * Holds one queued control request: a control option, a request mode and an int parameter array,
 * all set once by the constructor and only read afterwards.
 */
package com.melvivex.fitvibe.bean;

import com.app.yakimplibrary.beans.control.EnControlOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.impl.BaseQueueBean;

public class ControlQueueBean extends BaseQueueBean {

    private EnControlOption type;
    private EnRequestMode requestMode;
    private int[] param;

    public EnControlOption getType() {
        return type;
    }

    public EnRequestMode getRequestMode() {
        return requestMode;
    }

    public int[] getParam() {
        return param;
    }

    /**
     * The param array is stored as passed, not copied, so later writes to the caller's array show
     * through getParam.
     */
    public ControlQueueBean(EnControlOption type, EnRequestMode requestMode, int[] param) {
        this.type = type;
        this.requestMode = requestMode;
        this.param = param;
    }
}
