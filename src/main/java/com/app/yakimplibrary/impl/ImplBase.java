/*
 * Base for each feature class. It holds the Bluetooth manager, the caller's response listener and
 * a NativeLib instance, and moves bytes both ways through a main-thread Handler: outgoing bytes go
 * to bzlOperateManager.onWriteData, and incoming bytes go to nativeLib together with the device's
 * manufacturer data. intConfig has to run before requests, because both routes need
 * bzlOperateManager.
 */
package com.app.yakimplibrary.impl;

import android.os.Handler;
import android.os.Looper;

import com.app.bluetoothlibrary.AllMsgListener;
import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.DeviceResponseListener;
import com.app.yakimplibrary.InBaseResponse;
import com.app.yakimplibrary.NativeLib;
import com.app.yakimplibrary.beans.DataBeanBase;

public abstract class ImplBase implements AllMsgListener, DeviceResponseListener {
    private final static String TAG = ImplBase.class.getSimpleName();
    protected boolean boolShowLog = false;
    protected NativeLib nativeLib;
    /**
     * Bound to the main Looper, so writes and native parsing run on the main thread, after the
     * posting call has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected BzlOperateManager bzlOperateManager;
    protected InBaseResponse inBaseResponse;

    protected void sendCommand(byte[] bytes) {
        mHandler.post(() -> {
            // The null check runs when the task executes, not when it is posted; if intConfig
            // never ran, the bytes are silently dropped.
            if (bzlOperateManager != null) {
                bzlOperateManager.onWriteData(bytes, this);
            }
        });

    }

    protected void receiveMsgFromDevice(byte[] bytes) {
        mHandler.post(() -> {
            if (bzlOperateManager != null) {
                nativeLib.handleDeviceResponseData(bzlOperateManager.getManuDataByMac(), bytes);
            }
        });

    }

    protected void intConfig(BzlOperateManager bzlOperateManager, InBaseResponse inBaseResponse) {
        this.inBaseResponse = inBaseResponse;
        this.bzlOperateManager = bzlOperateManager;
        // Registering this object is what routes device traffic into the subclass's receiveMsg.
        bzlOperateManager.setAllMsgListener(this);
    }

    protected ImplBase() {
        if (nativeLib == null) {
            nativeLib = new NativeLib();
        }
    }


    protected abstract ImplBase implInit(BzlOperateManager bzlOperateManager, InBaseResponse inBaseResponse);

    protected abstract void deviceResponse(DataBeanBase data);
}
