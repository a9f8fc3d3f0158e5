/*
 * Watch-face listener; data and write answers arrive on separate DataBeanBase callbacks.
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 表盘回调：数据返回、写入应答；
 */
public interface InWatchThemeResponse extends InBaseResponse {
    void themeDataResponse(DataBeanBase data);

    void themeConfigResponse(DataBeanBase data);
}
