/*
 * Factory-test listener: data and write answers come on separate DataBeanBase callbacks.
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 工厂测试回调：数据返回、写入应答；
 */
public interface InFactoryTestResponse extends InBaseResponse {
    void testDataResponse(DataBeanBase data);

    void testConfigResponse(DataBeanBase data);
}
