package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.impl.ImplBase;
import com.app.yakimplibrary.impl.ImplCache;
import com.app.yakimplibrary.impl.ImplControl;
import com.app.yakimplibrary.impl.ImplDataSync;
import com.app.yakimplibrary.impl.ImplOximeter;
import com.app.yakimplibrary.impl.ImplSetting;
import com.app.yakimplibrary.impl.ImplWatchTheme;

/**
 * 数据管理类：单例，按数据模式提供已初始化的协议实现；
 */
public class DataKernelManager extends BaseManger {

    private static DataKernelManager instance;

    /**
     * The oximeter has no function type, so ImplCache cannot hold it; it is built once here.
     */
    private ImplOximeter implOximeter;

    private DataKernelManager() {
        super();
    }

    public static synchronized DataKernelManager getInstance() {
        if (instance == null) {
            instance = new DataKernelManager();
        }
        return instance;
    }

    /**
     * Returns the cached implementation for the mode, initialised with this manager's
     * BzlOperateManager and the given listener. A later call for the same mode replaces the
     * listener, and the implementation initialised last receives the device bytes.
     */
    public ImplBase getDataMode(DataMode dataMode, InBaseResponse inBaseResponse) {
        switch (dataMode) {
            case CONTROL:
                return ((ImplControl) ImplCache.getImpl(EnFunctionType.CONTROL)).implInit(bzlOperateManager, inBaseResponse);
            case DATA_SYNC:
                return ((ImplDataSync) ImplCache.getImpl(EnFunctionType.DATA_SYNC)).implInit(bzlOperateManager, inBaseResponse);
            case SETTINGS:
                return ((ImplSetting) ImplCache.getImpl(EnFunctionType.SETTING)).implInit(bzlOperateManager, inBaseResponse);
            case WATCH_THEME:
                return ((ImplWatchTheme) ImplCache.getImpl(EnFunctionType.WATCH_THEME)).implInit(bzlOperateManager, inBaseResponse);
            case OXIMETER:
                if (implOximeter == null) {
                    implOximeter = new ImplOximeter();
                }
                return implOximeter.implInit(bzlOperateManager, inBaseResponse);
            default:
                return null;
        }
    }
}
