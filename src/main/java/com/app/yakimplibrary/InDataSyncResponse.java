/*
 * Adds three sync callbacks to onSendResponse; each reply arrives as DataBeanBase.
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 数据同步回调；
 */
public interface InDataSyncResponse extends InBaseResponse {
    void requestStart();

    void dataSyncResponse(DataBeanBase data);

    void requestEnd();
}
