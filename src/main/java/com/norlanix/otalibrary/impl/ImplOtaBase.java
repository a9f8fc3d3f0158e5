/*
 * Shared base for the platform OTA classes, holding the listener, the firmware stream and the
 * bluetooth operation manager. Subclasses return this from their setters so calls can be chained
 * before startOta.
 */
package com.norlanix.otalibrary.impl;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.norlanix.otalibrary.InOtaStateListener;

import java.io.InputStream;

/**
 * 实现Ota的基类
 */
public abstract class ImplOtaBase {

    protected BzlOperateManager bzlOperateManager;

    /**
     * Takes the BzlOperateManager singleton at construction, so it stays fixed for the life of
     * each cached instance.
     */
    public ImplOtaBase() {
        bzlOperateManager = BzlOperateManager.getBzlOperateManagerInstance();
    }

    /**
     * 设置ota升级所需的流对象等
     * @param otaData ota升级文件流
     */
    protected abstract ImplOtaBase setOtaData(InputStream otaData);

    // 升级状态返回
    protected InOtaStateListener inOtaStateListener;
    protected abstract ImplOtaBase setInOtaStateListener(InOtaStateListener inOtaStateListener);
    protected void initOtaStateListener(InOtaStateListener inOtaStateListener) {
        this.inOtaStateListener = inOtaStateListener;
    }

    // ota升级流
    protected InputStream otaInputStream;

    /**
     * 开始Ota升级
     */
    protected abstract void startOta();
}
