/*
 * Keeps a process-wide reference to the application object and, at startup, initialises the
 * Bluetooth helper, then its proxy with this application, then xUtils.
 */
package com.melvivex.fitvibe;

import android.app.Application;
import android.content.Context;

import ce.com.cenewbluesdk.proxy.sdkhelper.BluetoothHelper;

import org.xutils.x;

public class YakApplication extends Application {
    private static YakApplication sInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so getInstance already returns this object during the
        // earliest lifecycle callback; before that it returns null.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothHelper.getInstance().init();
        BluetoothHelper.getInstance().initProxy(this);// 去使能库文件的功能
        //初始化xUtils
        x.Ext.init(this);
    }

    public static YakApplication getInstance() {
        return sInstance;
    }
}
