/*
 * Both callbacks pass the base DataBeanBase type, so receivers check commandType or cast.
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 控制回调：读取数据返回、写入应答；
 */
public interface InControlResponse extends InBaseResponse {
    void controlDataResponse(DataBeanBase data);

    void controlConfigResponse(DataBeanBase data);
}
