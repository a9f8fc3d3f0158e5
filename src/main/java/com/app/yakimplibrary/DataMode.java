/*
 * Each constant picks one case in DataKernelManager.getDataMode; OXIMETER bypasses ImplCache.
 */
package com.app.yakimplibrary;

/**
 * 数据模式，getDataMode 按此返回对应的协议实现；
 */
public enum DataMode {
    CONTROL,
    DATA_SYNC,
    SETTINGS,
    WATCH_THEME,
    OXIMETER
}
