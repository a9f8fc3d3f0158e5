/*
 * Watch-theme feature. themeRequest sends a byte payload plus int params to NativeLib's dedicated
 * theme encoder under the WATCH_THEME type, and posts the resulting frame for writing. Device
 * bytes reach NativeLib through receiveMsg. deviceResponse forwards data results and
 * themeConfigResponse forwards config results to an InWatchThemeResponse listener. onResponse
 * relays write result codes.
 */
package com.app.yakimplibrary.impl;

import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.MsgBean;
import com.app.bluetoothlibrary.SendMsgBean;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.InWatchThemeResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.theme.EnThemeOption;

public class ImplWatchTheme extends ImplBase implements InEnWatchThemeOption {
    private final static String TAG = ImplWatchTheme.class.getSimpleName();

    public ImplWatchTheme() {
        super();
        // Registration with NativeLib under WATCH_THEME happens in the constructor, ahead of any
        // theme request.
        nativeLib.initInFirstPlace(this, EnFunctionType.WATCH_THEME.getFunctionType());
    }

    @Override
    public void receiveMsg(MsgBean msgBean) {
        if (boolShowLog)
            Log.i(TAG, "(java) receiver from device: " + msgBean.toString());
        super.receiveMsgFromDevice(msgBean.getMsg());
    }

    @Override
    protected void sendCommand(byte[] bytes) {
        super.sendCommand(bytes);
    }

    @Override
    public void sendMsg(SendMsgBean sendMsgBean) {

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
        // Throws ClassCastException unless the listener given to implInit implements
        // InWatchThemeResponse.
        if (inBaseResponse != null) {
            ((InWatchThemeResponse) inBaseResponse).themeDataResponse(dataBeanBase);
        }
    }

    @Override
    public void themeConfigResponse(DataBeanBase dataBeanBase) {
        if (inBaseResponse != null) {
            ((InWatchThemeResponse) inBaseResponse).themeConfigResponse(dataBeanBase);
        }
    }

    @Override
    public void themeRequest(EnThemeOption enThemeOption, EnRequestMode enRequestMode, byte[] bytes, int... params) {
        // A null payload becomes an empty array so the native call always gets an array. params,
        // unlike in the other features, gets no 0xFF default and is passed exactly as given,
        // including null.
        if (bytes == null) {
            bytes = new byte[0];
        }
        // bzlOperateManager is used immediately here, so implInit must run before any theme
        // request.
        sendCommand(nativeLib.handleWatchThemeRequest(this, bzlOperateManager.getManuDataByMac(), EnFunctionType.WATCH_THEME.getFunctionType(), enRequestMode.getMode(), enThemeOption.getCommandType(), bytes, params));
    }


}
