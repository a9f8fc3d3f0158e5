/*
 * Settings listener; the delivered bean's commandType holds the EnSettingOption code.
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 设置回调：写入应答、读取数据返回；
 */
public interface InSettingsResponse extends InBaseResponse {
    void settingConfigResponse(DataBeanBase data);

    void settingDataResponse(DataBeanBase data);
}
