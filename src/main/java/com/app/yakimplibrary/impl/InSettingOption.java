/*
 * Settings contract with two settingRequest overloads, one for int parameters and one for a raw
 * byte array, plus settingResponse for the device acknowledgement.
 */
package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.settings.EnSettingOption;

/**
 * 设置操作接口；
 */
public interface InSettingOption {

    /**
     * Write acknowledgement from the device.
     */
    void settingResponse(DataBeanBase data);

    void settingRequest(EnSettingOption enSettingOption, EnRequestMode enRequestMode, int... params);

    /**
     * A call with a bare null as the third argument does not compile, because both the int varargs
     * overload and this one accept null.
     */
    void settingRequest(EnSettingOption enSettingOption, EnRequestMode enRequestMode, byte[] data);
}
