package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 血氧仪操作接口；
 */
public interface InOximeterOption {

    /**
     * Read answer from NativeLibOximeter.
     */
    void oxResponse(DataBeanBase data);

    /**
     * option is an EnSystemOptions, EnOxSettingOptions or EnOxDataOptions constant.
     */
    void oxRequest(Object option, EnRequestMode enRequestMode, int value);
}
