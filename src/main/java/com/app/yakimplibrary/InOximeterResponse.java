/*
 * Oximeter listener with separate callbacks for data and read answers, both DataBeanBase.
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 血氧仪回调：数据返回、读取应答；
 */
public interface InOximeterResponse extends InBaseResponse {
    void oxDataResponse(DataBeanBase data);

    void oxReadResponse(DataBeanBase data);
}
