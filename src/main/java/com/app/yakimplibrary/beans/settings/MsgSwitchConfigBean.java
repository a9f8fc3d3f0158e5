/*
 * Wraps the message-push switches as one int mask. Testing bit n is (configValue >> n) & 1; for 5,
 * binary 101, bits 0 and 2 are set.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 消息推送开关，每一位对应一种消息
 */
public class MsgSwitchConfigBean extends DataBeanBase {

    private int configValue; //开关位掩码

    public int getConfigValue() {
        return configValue;
    }

    @Override
    public String toString() {
        return "MsgSwitchConfigBean{" +
                "configValue=" + configValue +
                ", commandType=" + commandType +
                '}';
    }
}
