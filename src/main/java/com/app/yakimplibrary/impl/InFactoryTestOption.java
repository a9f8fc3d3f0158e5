/*
 * Factory-test contract. factoryTestRequest takes an EnFactoryTestOption, a request mode and
 * optional ints, and factoryTestResponse receives the device's answer.
 */
package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.test.EnFactoryTestOption;

/**
 * 工厂测试操作接口；
 */
public interface InFactoryTestOption {

    /**
     * Write acknowledgement from the device.
     */
    void factoryTestResponse(DataBeanBase data);

    void factoryTestRequest(EnFactoryTestOption enFactoryTestOption, EnRequestMode enRequestMode, int... params);
}
