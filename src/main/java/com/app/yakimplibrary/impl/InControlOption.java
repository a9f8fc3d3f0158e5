/*
 * Control contract. controlRequest names an EnControlOption, a request mode and any number of int
 * parameters, possibly none. controlResponse receives the device's acknowledgement as a
 * DataBeanBase.
 */
package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.control.EnControlOption;

/**
 * 控制操作接口；
 */
public interface InControlOption {

    /**
     * Write acknowledgement from the device.
     */
    void controlResponse(DataBeanBase data);

    void controlRequest(EnControlOption enControlOption, EnRequestMode enRequestMode, int... params);
}
