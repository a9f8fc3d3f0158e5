/*
 * Base for device managers: it wires a shared Bluetooth operation manager to an optional caller
 * listener and performs a handshake once characteristics connect. The constructor loads the
 * implementation cache, creates the native library wrapper and gets the BzlOperateManager
 * singleton. It then sets the retry count and installs a forwarding listener. Each forwarding
 * callback checks the caller listener for null at call time, so setOnBleConnectStatusListener can
 * be called at any point, including after connecting.
 */
package com.app.yakimplibrary;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.bluetoothlibrary.OnBleConnectStatusListener;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.app.yakimplibrary.impl.ImplCache;

/**
 * 设备管理基类，管理部分公共属性及方法；
 */
public abstract class BaseManger {

    private static final String TAG = "BaseManger";
    /**
     * 蓝牙操作基础类；
     */
    protected BzlOperateManager bzlOperateManager;
    /**
     * 底层库操作类；
     */
    protected NativeLib nativeLib;
    /**
     * 蓝牙连接状态监听；
     */
    protected OnBleConnectStatusListener onBleConnectStatusListener;
    /**
     * 重连次数；
     */
    protected int bleConnectRetryCount = 6;


    public BaseManger() {
        ImplCache.loadImpl();
        if (nativeLib == null) {
            nativeLib = new NativeLib();
        }
        bzlOperateManager = BzlOperateManager.getBzlOperateManagerInstance();
        bzlOperateManager.setReTryConnectNumber(bleConnectRetryCount);
        initListener();
    }

    public BzlOperateManager getBzlOperateManager() {
        return bzlOperateManager;
    }

    public void setOnBleConnectStatusListener(OnBleConnectStatusListener onBleConnectStatusListener) {
        this.onBleConnectStatusListener = onBleConnectStatusListener;
    }

    private void initListener() {
        bzlOperateManager.setBleConnectStatusListener(new OnBleConnectStatusListener() {

            @Override
            public void connectPrepare() {
                if (onBleConnectStatusListener != null) {
                    onBleConnectStatusListener.connectPrepare();
                }
            }

            @Override
            public void onBleDisconnect(String mac) {
                if (onBleConnectStatusListener != null) {
                    onBleConnectStatusListener.onBleDisconnect(mac);
                }
            }

            @Override
            public void onBleConnected(String mac, int status) {
                if (onBleConnectStatusListener != null) {
                    onBleConnectStatusListener.onBleConnected(mac, status);
                }
            }

            @Override
            public void onCharacteristicConnected(String mac, int status) {
                if (onBleConnectStatusListener != null) {
                    onBleConnectStatusListener.onCharacteristicConnected(mac, status);
                }
                // The handshake runs whether or not a caller listener is set, and only after it
                // has been notified.
                handshake();
            }

            @Override
            public void onCharacterConnectFailed(String mac, int status) {
                if (onBleConnectStatusListener != null) {
                    onBleConnectStatusListener.onCharacterConnectFailed(mac, status);
                }
            }

            @Override
            public void onBleConnectFailed(int error) {
                if (onBleConnectStatusListener != null) {
                    onBleConnectStatusListener.onBleConnectFailed(error);
                }
            }
        });

    }

    /**
     * 连接成功之后发送一条设置协议数据；
     */
    private void handshake() {
        // Builds a SETTING request through the native library from the connected device's
        // manufacturer data and the host app version.
        byte[] devIdentify = nativeLib.handleAppRequest(ImplCache.getImpl(EnFunctionType.SETTING), bzlOperateManager.getManuDataByMac(), 0xa1, EnRequestMode.DEFAULT.getMode(), 1, bzlOperateManager.getHostAppVersion());
        // The write result is ignored, so a failed handshake write is not reported to anyone.
        bzlOperateManager.onWriteData(devIdentify, result -> {

        });
    }
}
