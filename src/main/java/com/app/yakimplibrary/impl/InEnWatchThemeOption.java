/*
 * Watch-face contract. themeRequest carries an EnThemeOption, a request mode, a byte payload and
 * optional ints. themeConfigResponse receives the device's answer as a DataBeanBase.
 */
package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.theme.EnThemeOption;

/**
 * 表盘操作接口；
 */
public interface InEnWatchThemeOption {

    /**
     * Write acknowledgement from the device.
     */
    void themeConfigResponse(DataBeanBase data);

    void themeRequest(EnThemeOption enThemeOption, EnRequestMode enRequestMode, byte[] bytes, int... params);
}
