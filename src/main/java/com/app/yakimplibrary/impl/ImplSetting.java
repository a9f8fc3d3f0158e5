/*
 * Settings feature. settingRequest has NativeLib build a SETTING command from int params and posts
 * it for writing. A byte[] overload widens raw bytes to ints and reuses the int path. Incoming
 * bytes reach NativeLib through receiveMsg. deviceResponse and settingResponse forward results,
 * without logging, to an InSettingsResponse listener.
 */
package com.app.yakimplibrary.impl;

import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.MsgBean;
import com.app.bluetoothlibrary.SendMsgBean;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.InSettingsResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.settings.EnSettingOption;

public final class ImplSetting extends ImplBase implements InSettingOption {
    private final static String TAG = ImplSetting.class.getSimpleName();

    public ImplSetting() {
        super();
        // Registers with NativeLib under the SETTING type in the constructor, before any request.
        nativeLib.initInFirstPlace(this, EnFunctionType.SETTING.getFunctionType());
    }

    @Override
    public ImplBase implInit(BzlOperateManager bzlOperateManager, InBaseResponse inBaseResponse) {
        intConfig(bzlOperateManager, inBaseResponse);
        return this;
    }

    @Override
    protected void sendCommand(byte[] bytes) {
        super.sendCommand(bytes);
    }

    @Override
    public void sendMsg(SendMsgBean sendMsgBean) {

    }

    @Override
    public void receiveMsg(MsgBean msgBean) {
        if (boolShowLog)
            Log.i(TAG, "(java) receiver from device: " + msgBean.toString());
        super.receiveMsgFromDevice(msgBean.getMsg());
    }

    @Override
    public void onResponse(int code) {
        if (inBaseResponse != null) {
            inBaseResponse.onSendResponse(code);
        }
    }

    @Override
    protected void deviceResponse(DataBeanBase dataBeanBase) {
        if (inBaseResponse != null) {
            ((InSettingsResponse) inBaseResponse).settingDataResponse(dataBeanBase);
        }
    }

    @Override
    public void settingResponse(DataBeanBase dataBeanBase) {
        if (inBaseResponse != null) {
            ((InSettingsResponse) inBaseResponse).settingConfigResponse(dataBeanBase);
        }
    }

    @Override
    public void settingRequest(EnSettingOption enSettingOption, EnRequestMode enRequestMode, int... params) {
        // Manufacturer data is read before params are checked, so an unconfigured instance throws
        // NullPointerException even when params are valid.
        byte[] bs = bzlOperateManager.getManuDataByMac();
        // Only an explicit null becomes {0xFF}; an empty varargs array is sent as is.
        if (params == null) {
            params = new int[]{0xFF};
        }
        sendCommand(nativeLib.handleAppRequest(this, bs, EnFunctionType.SETTING.getFunctionType(), enRequestMode.getMode(), enSettingOption.getCommandType(), params));
    }

    @Override
    public void settingRequest(EnSettingOption enSettingOption, EnRequestMode enRequestMode, byte[] data) {
        // A null array sends nothing. An empty array becomes an empty int array, which is not
        // replaced with 0xFF.
        if (data != null) {
            int[] values = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                // Plain widening keeps the sign, so a byte 0xF0 becomes -16, not 240, and the
                // native encoder receives negative values for bytes at or above 0x80.
                values[i] = data[i];
            }
            settingRequest(enSettingOption, enRequestMode, values);
        }
    }
}
