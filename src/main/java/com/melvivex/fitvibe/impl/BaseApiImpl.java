/*
 * Base for the classes that talk to the Bluetooth device from the Flutter side. The constructor
 * takes the shared kernel and operate managers, turns their logging off and builds the Dart-bound
 * message API. Messages sent to the handler run on the main thread and reach the subclass's
 * handMsg. Long work can go to the cached thread pool, and the static fields are shared by every
 * instance.
 */
package com.melvivex.fitvibe.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.yakimplibrary.DataKernelManager;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.melvivex.fitvibe.FlutterApi;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseApiImpl {
    /**
     * Message codes that subclasses post to the handler and switch on in handMsg.
     */
    protected final int MSG_WHAT = 1;
    protected final int MSG_CLEAR_QUEUE = 2;
    protected final long singleTaskTimeOut = 2000;
    protected BzlOperateManager bzlOperateManager;
    protected DataKernelManager dataKernelManager;
    /**
     * Static, so the device name, type and connecting flag are shared by every subclass instance.
     */
    protected static String name = "";
    protected static String deviceType;
    protected static boolean isConnecting;
    protected long scanDeviceTimeout = 5000;
    protected FlutterEngine flutterEngine;
    protected FlutterApi.FlutterBluetoothMsgApi flutterBluetoothApi;
    /**
     * Bound to the main looper, so each handMsg call runs on the main thread whichever thread
     * posted the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };
    /**
     * A cached pool starts threads on demand and reuses idle ones, so concurrent tasks are not
     * queued behind each other.
     */
    protected ExecutorService executor = Executors.newCachedThreadPool();

    public BaseApiImpl(FlutterEngine engine) {
        flutterEngine = engine;
        dataKernelManager = DataKernelManager.getInstance();
        bzlOperateManager = dataKernelManager.getBzlOperateManager();
        bzlOperateManager.saveLog(false);
        BluetoothLog.boolBluetoothShowLog = false;
        if (flutterBluetoothApi == null) {
            // engine must be non-null, otherwise getDartExecutor throws here.
            flutterBluetoothApi = new FlutterApi.FlutterBluetoothMsgApi(flutterEngine.getDartExecutor());
        }
    }

    protected abstract void handMsg(Message msg);
}
