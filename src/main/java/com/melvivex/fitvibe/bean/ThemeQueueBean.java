/*
 * Holds one queued theme request, carrying a raw byte payload alongside the option, request mode
 * and int parameters.
 */
package com.melvivex.fitvibe.bean;

import com.app.yakimplibrary.beans.theme.EnThemeOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.impl.BaseQueueBean;

public class ThemeQueueBean extends BaseQueueBean {
    private EnThemeOption type;
    private EnRequestMode requestMode;
    private int[] param;
    private byte[] data;

    public EnThemeOption getType() {
        return type;
    }

    public EnRequestMode getRequestMode() {
        return requestMode;
    }

    public int[] getParam() {
        return param;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * data comes before param because a varargs parameter must be last; both arrays are kept as
     * passed.
     */
    public ThemeQueueBean(EnThemeOption type, EnRequestMode requestMode, byte[] data, int... param) {
        this.type = type;
        this.requestMode = requestMode;
        this.param = param;
        this.data = data;
    }

}
