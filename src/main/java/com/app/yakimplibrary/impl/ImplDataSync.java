/*
 * Data-sync feature. dataRequest has NativeLib build a DATA_SYNC command, posts it for writing and
 * then tells the listener the request started. Device bytes reach NativeLib through receiveMsg.
 * deviceResponse hands each parsed result to the InDataSyncResponse listener and then signals the
 * end of the request. parseSleepA4 parses sleep bytes directly, without any device traffic.
 */
package com.app.yakimplibrary.impl;

import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.MsgBean;
import com.app.bluetoothlibrary.SendMsgBean;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.InDataSyncResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.app.yakimplibrary.beans.sleep.SleepBeanA4;

public class ImplDataSync extends ImplBase implements InDataSyncOption {
    private final static String TAG = ImplDataSync.class.getSimpleName();

    public ImplDataSync() {
        super();
        // Registers this instance with NativeLib under the DATA_SYNC type before any request can
        // be made.
        nativeLib.initInFirstPlace(this, EnFunctionType.DATA_SYNC.getFunctionType());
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
    public void deviceResponse(DataBeanBase dataBeanBase) {
        Log.i(TAG, "(java) deviceResponse: " + dataBeanBase.toString());
        if (inBaseResponse != null) {
            ((InDataSyncResponse) inBaseResponse).dataSyncResponse(dataBeanBase);
            ((InDataSyncResponse) inBaseResponse).requestEnd();
        }
    }

    @Override
    public void dataRequest(EnDataSyncOption enDataSyncOption, EnRequestMode enRequestMode, int... params) {
        // Only an explicit null becomes {0xFF}; a call with no extra arguments passes an empty
        // array on unchanged.
        if (params == null) {
            params = new int[]{0xFF};
        }
        sendCommand(nativeLib.handleAppRequest(this, bzlOperateManager.getManuDataByMac(), EnFunctionType.DATA_SYNC.getFunctionType(), enRequestMode.getMode(), enDataSyncOption.getCommandType(), params));
        // sendCommand only posts the write, so when this runs on the main thread the listener
        // hears requestStart before the bytes are actually written.
        if (inBaseResponse != null) {
            ((InDataSyncResponse) inBaseResponse).requestStart();
        }
    }

    /**
     * A pure conversion through NativeLib: it sends nothing and does not touch the listener.
     */
    public SleepBeanA4 parseSleepA4(byte[] bytes) {
        return nativeLib.parseSleepData(bytes);
    }
}
