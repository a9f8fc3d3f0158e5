/*
 * Oximeter feature. Unlike the other features it encodes requests through NativeLibOximeter, not
 * NativeLib. oxRequest maps the option's enum class to a numeric group, builds the frame and posts
 * it for writing. receiveMsg passes each incoming message both to the base class NativeLib route
 * and to NativeLibOximeter. deviceResponse and oxResponse forward results to an InOximeterResponse
 * listener. cleaCache empties the data list held in NativeLibOximeter.
 */
package com.app.yakimplibrary.impl;

import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.MsgBean;
import com.app.bluetoothlibrary.SendMsgBean;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.InOximeterResponse;
import com.app.yakimplibrary.NativeLibOximeter;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.oximeter.data.EnOxDataOptions;
import com.app.yakimplibrary.beans.oximeter.oxsetting.EnOxSettingOptions;
import com.app.yakimplibrary.beans.oximeter.system.EnSystemOptions;

public class ImplOximeter extends ImplBase implements InOximeterOption {

    private final String TAG = ImplOximeter.class.getSimpleName();
    private final NativeLibOximeter nativeLibOximeter;
    public  ImplOximeter() {
        super();
        // The constructor makes no initInFirstPlace call for this class; the oximeter library gets
        // this instance with each call instead.
        nativeLibOximeter = new NativeLibOximeter();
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
        // The same bytes take two routes: a posted call into NativeLib, and a direct, synchronous
        // call into NativeLibOximeter. The oximeter call therefore runs first when this method is
        // on the main thread.
        super.receiveMsgFromDevice(msgBean.getMsg());
        if (boolShowLog)
            Log.i(TAG, "(java) receiver from device: " + msgBean);
        nativeLibOximeter.handOximeterDeviceResponse(this, msgBean.getMsg());
    }

    @Override
    public void onResponse(int code) {
        if (inBaseResponse != null) {
            inBaseResponse.onSendResponse(code);
        }
    }

    @Override
    protected void deviceResponse(DataBeanBase dataBeanBase) {
        Log.i(TAG, "(java) deviceResponse: " + dataBeanBase.toString());
        if (inBaseResponse != null) {
            ((InOximeterResponse) inBaseResponse).oxDataResponse(dataBeanBase);
        }
    }

    @Override
    public void oxRequest(Object option, EnRequestMode enRequestMode, int value) {
        int type = -1;
        int commandType = -1;
        // Groups are 0 for EnSystemOptions, 1 for EnOxSettingOptions and 2 for EnOxDataOptions.
        // Any other object, null included, leaves type and commandType at -1, and that still
        // reaches the native encoder. For example, an EnOxSettingOptions value gives type 1 with
        // its own command type.
        if (option instanceof EnSystemOptions) {
            type = 0;
            commandType = ((EnSystemOptions) option).getCommandType();
        } else if (option instanceof EnOxSettingOptions) {
            type = 1;
            commandType = ((EnOxSettingOptions) option).getCommandType();
        } else if (option instanceof EnOxDataOptions) {
            type = 2;
            commandType = ((EnOxDataOptions) option).getCommandType();
        }

        // Takes one int value rather than varargs, and passes no manufacturer data, unlike the
        // NativeLib requests.
        sendCommand(nativeLibOximeter.handleOximeterRequest(this, type, enRequestMode.getMode(), commandType, value));
    }

    @Override
    public void oxResponse(DataBeanBase dataBeanBase) {
        Log.i(TAG, "(java) controlResponse: " + dataBeanBase.toString());
        if (inBaseResponse != null) {
            ((InOximeterResponse) inBaseResponse).oxReadResponse(dataBeanBase);
        }
    }

    /**
     * Clears the list held in NativeLibOximeter; it does not touch the listener or the Bluetooth
     * manager.
     */
    public void cleaCache() {
        nativeLibOximeter.clearDataList();
    }
}
