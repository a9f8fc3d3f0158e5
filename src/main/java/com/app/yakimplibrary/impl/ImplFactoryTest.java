/*
 * Factory-test feature, built the same way as the other features. factoryTestRequest has NativeLib
 * encode a FACTORY_TEST command, and sendCommand posts it for writing. Device bytes flow from
 * receiveMsg through the base class into NativeLib. deviceResponse forwards data results and
 * factoryTestResponse forwards config results to an InFactoryTestResponse listener. onResponse
 * relays the write result code.
 */
package com.app.yakimplibrary.impl;

import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.MsgBean;
import com.app.bluetoothlibrary.SendMsgBean;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.InFactoryTestResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.test.EnFactoryTestOption;

public class ImplFactoryTest extends ImplBase implements InFactoryTestOption {
    private final static String TAG = ImplFactoryTest.class.getSimpleName();

    public ImplFactoryTest() {
        super();
        // Registers this instance with NativeLib under the FACTORY_TEST type in the constructor,
        // before implInit or any request.
        nativeLib.initInFirstPlace(this, EnFunctionType.FACTORY_TEST.getFunctionType());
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
    public ImplBase implInit(BzlOperateManager bzlOperateManager, InBaseResponse inBaseResponse) {
        intConfig(bzlOperateManager, inBaseResponse);
        return this;
    }

    @Override
    protected void deviceResponse(DataBeanBase dataBeanBase) {
        Log.i(TAG, "(java) deviceResponse: " + dataBeanBase.toString());
        // The listener must implement InFactoryTestResponse; any other type fails the cast with
        // ClassCastException.
        if (inBaseResponse != null) {
            ((InFactoryTestResponse) inBaseResponse).testDataResponse(dataBeanBase);
        }
    }

    @Override
    public void factoryTestResponse(DataBeanBase dataBeanBase) {
        Log.i(TAG, "(java) factoryTestResponse: " + dataBeanBase.toString());
        // Config results go to testConfigResponse, while deviceResponse sends data results to
        // testDataResponse; the two stay separate.
        if (inBaseResponse != null) {
            ((InFactoryTestResponse) inBaseResponse).testConfigResponse(dataBeanBase);
        }
    }

    @Override
    public void factoryTestRequest(EnFactoryTestOption enFactoryTestOption, EnRequestMode enRequestMode, int... params) {
        // An explicit null becomes {0xFF}; omitting the varargs gives an empty array, which is
        // sent unchanged.
        if (params == null) {
            params = new int[]{0xFF};
        }
        // bzlOperateManager is dereferenced immediately, so implInit must have run first or this
        // throws NullPointerException.
        sendCommand(nativeLib.handleAppRequest(this, bzlOperateManager.getManuDataByMac(), EnFunctionType.FACTORY_TEST.getFunctionType(), enRequestMode.getMode(), enFactoryTestOption.getCommandType(), params));
    }

}
