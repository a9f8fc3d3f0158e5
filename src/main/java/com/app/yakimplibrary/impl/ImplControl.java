/*
 * Control feature. controlRequest has NativeLib build a command frame for the CONTROL function
 * type, and sendCommand writes it to the device. Incoming bytes pass from receiveMsg to the base
 * class and on to NativeLib. deviceResponse and controlResponse forward results to the caller's
 * listener, which must implement InControlResponse. onResponse relays the write result code.
 */
package com.app.yakimplibrary.impl;

import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.MsgBean;
import com.app.bluetoothlibrary.SendMsgBean;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.InControlResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.control.EnControlOption;

public final class ImplControl extends ImplBase implements InControlOption {
    private final static String TAG = ImplControl.class.getSimpleName();

    public ImplControl() {
        super();
        // Registers this instance with NativeLib under the CONTROL type in the constructor, so
        // registration always precedes any request.
        nativeLib.initInFirstPlace(this, EnFunctionType.CONTROL.getFunctionType());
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

    /**
     * 接受APP请求结果
     *
     * @param data {@linkplain com.app.yakimplibrary.beans.DataBeanBase}
     */
    @Override
    public void deviceResponse(DataBeanBase data) {
        Log.i(TAG, "(java) deviceResponse: " + data.toString());
        // The cast requires the listener given to implInit to implement InControlResponse; any
        // other listener type throws ClassCastException here.
        if (inBaseResponse != null) {
            ((InControlResponse) inBaseResponse).controlDataResponse(data);
        }
    }

    @Override
    public void controlResponse(DataBeanBase data) {
        Log.i(TAG, "(java) controlResponse: " + data.toString());
        if (inBaseResponse != null) {
            ((InControlResponse) inBaseResponse).controlConfigResponse(data);
        }
    }

    @Override
    public void controlRequest(EnControlOption enControlOption, EnRequestMode enRequestMode, int... params) {
        // params is null only when null is passed explicitly. Calling with no extra arguments
        // gives an empty array, which is passed on unchanged. A null becomes the single value
        // 0xFF.
        if (params == null) {
            params = new int[]{0xFF};
        }
        // getManuDataByMac is called here directly, not inside the posted task, so this throws
        // NullPointerException unless implInit has set bzlOperateManager.
        sendCommand(nativeLib.handleAppRequest(this, bzlOperateManager.getManuDataByMac(), EnFunctionType.CONTROL.getFunctionType(), enRequestMode.getMode(), enControlOption.getCommandType(), params));
    }


}
