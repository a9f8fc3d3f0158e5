/*
 * Holds one queued settings request: a setting option, a request mode and int parameters, all set
 * only by the constructor.
 */
package com.melvivex.fitvibe.bean;

import com.app.yakimplibrary.beans.settings.EnSettingOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.impl.BaseQueueBean;

public class SettingQueueBean extends BaseQueueBean {
    private EnSettingOption type;
    private EnRequestMode requestMode;
    private int[] param;

    public EnSettingOption getType() {
        return type;
    }

    public EnRequestMode getRequestMode() {
        return requestMode;
    }

    public int[] getParam() {
        return param;
    }

    /**
     * Calling with no trailing ints stores an empty array; the array is kept as passed, not
     * copied.
     */
    public SettingQueueBean(EnSettingOption type, EnRequestMode requestMode, int... param) {
        this.type = type;
        this.requestMode = requestMode;
        this.param = param;
    }
}
