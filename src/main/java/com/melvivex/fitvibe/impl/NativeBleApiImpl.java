/*
 * Bridges Flutter's Bluetooth requests to native SDK managers and reports results through
 * flutterBluetoothApi. bleInit runs a scan on the executor thread and forwards each found device.
 * startConnect sends R12M devices to BluetoothHelper and all others to bzlOperateManager, guarded
 * by the shared isConnecting flag. The status listener registered in the constructor posts
 * connect, disconnect and failure events to Flutter through handler and clears isConnecting in the
 * Flutter reply. Separately, a 10 s runnable clears isConnecting after each attempt, and only a
 * device named J1 gets a connected event.
 */
package com.melvivex.fitvibe.impl;

import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import ce.com.cenewbluesdk.proxy.sdkhelper.BluetoothHelper;

import com.app.bluetoothlibrary.OnBleConnectStatusListener;
import com.app.bluetoothlibrary.SearchListener;
import com.app.bluetoothlibrary.SearchResultBean;
import com.melvivex.fitvibe.FlutterApi;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;

public class NativeBleApiImpl extends BaseApiImpl implements FlutterApi.HostBleReqApi {
    private static final String TAG = "NativeBleApiImpl";
    /**
     * Set by startConnect and read by both connect paths, alongside the static name.
     */
    private String mac;
    public NativeBleApiImpl(@NonNull FlutterEngine flutterEngine) {
        super(flutterEngine);
        initManager();
    }

    /**
     * Runs once, from the constructor. Each event is posted through handler before Flutter is
     * called. isConnecting is cleared inside the Flutter reply, not when the event arrives.
     */
    private void initManager() {
        dataKernelManager.setOnBleConnectStatusListener(new OnBleConnectStatusListener() {
            @Override
            public void connectPrepare() {
                handler.post(() -> flutterBluetoothApi.connectStart(result -> {

                }));
            }

            @Override
            public void onBleDisconnect(String mac) {
                // The mac parameter shadows the field, so Flutter gets the address the SDK
                // reported, not the one stored by startConnect.
                Log.i(TAG, "(java) onBleDisconnect: " + mac);
                handler.post(() -> flutterBluetoothApi.disconnected(mac, result -> {
                    isConnecting = false;
                }));
            }

            @Override
            public void onBleConnected(String mac, int status) {
                Log.i(TAG, "(java) onBleConnected: " + mac);
            }

            @Override
            public void onCharacteristicConnected(String mac, int status) {
                Log.i(TAG, "onCharacteristicConnected: "+ mac + ", " + status);
                // Flutter gets connected only when the stored name is exactly "J1"; for every
                // other name this callback only logs.
                if (name.equals("J1")) {
                    handler.post(() -> flutterBluetoothApi.connected(mac, name, result -> {
                        Log.i(TAG, "onCharacteristicConnected: reply.....");
                    }));
                }
            }

            @Override
            public void onCharacterConnectFailed(String mac, int offLineReason) {
                Log.i(TAG, "(java) onCharacterConnectFailed: " + mac);
                // Both failure callbacks widen their int code to long and report it through the
                // same connectFailure method.
                handler.post(() -> flutterBluetoothApi.connectFailure((long) offLineReason, result -> {
                    isConnecting = false;
                }));
            }

            @Override
            public void onBleConnectFailed(int errorCode) {
                Log.i(TAG, "(java) onBleConnectFailed: " + errorCode);
                handler.post(() -> flutterBluetoothApi.connectFailure((long) errorCode, result -> {
                    isConnecting = false;
                }));
            }
        });
    }

    @Override
    public void bleInit() {
        Log.i(TAG, "(java) bleInit: ");
        // Returns at once; the scan starts on the executor thread.
        executor.execute(this::yakBleInit);
    }

    private void yakBleInit() {
        bzlOperateManager.startScanBleDevice(new SearchListener() {
            @Override
            public void onSearchStart() {
                handler.post(() -> flutterBluetoothApi.scanStart(result -> {
                    Log.i(TAG, "(java) yak scanStopped: reply");
                }));
            }
            @Override
            public void onDeviceFounded(SearchResultBean bean) {
                FlutterApi.ScanDeviceBean device = new FlutterApi.ScanDeviceBean();
                device.setName(bean.getName());
                // Names matching R12M or J1 take the address from getAddress, and all other names
                // take it from getMac. A null name would already throw NullPointerException inside
                // nonYakDevice.
                if (nonYakDevice(device.getName())){
                    device.setMac(bean.getAddress());
                } else {
                    device.setMac(bean.getMac());
                }
                device.setRssi((long) bean.rssi);
                // Devices whose name is the text "NULL", in any letter case, are not forwarded.
                if (!device.getName().equalsIgnoreCase("NULL")) {
                    handler.post(() -> flutterBluetoothApi.scanResult(device, result -> Log.i(TAG, "(java) scanResult: reply name: " + bean.getName())));
                }
            }

            @Override
            public void onSearchStopped() {
                handler.post(() -> flutterBluetoothApi.scanStopped(result -> Log.i(TAG, "(java) yak scanStopped: reply")));
            }
        }, (int) scanDeviceTimeout);
    }

    /**
     * Returns true only on exact, case-sensitive matches of the two ThirdComSdkDevice names.
     */
    private boolean nonYakDevice(String deviceName) {
        return deviceName.equals(ThirdComSdkDevice.R12M) || deviceName.equals(ThirdComSdkDevice.J1);
    }

    @Override
    public void startConnect(String mac, String name) {
        Log.i(TAG, "(java) startConnect: " + mac + ", device\u3000name:" + name);
        this.mac = mac;
        NativeBleApiImpl.name = name.trim();
        // While isConnecting is true, the request is dropped without any Flutter event.
        if (!isConnecting) {
            if (!name.isEmpty()) {
                isConnecting = true;
                // Unlike the listener events, this connectStart is not posted through handler, so
                // it runs on the thread that called startConnect.
                flutterBluetoothApi.connectStart(result -> {

                });
                if (name.equals(ThirdComSdkDevice.R12M)) {
                    // k6手环
                    k6RingConnect(name);
                } else {
                    yakDeviceConnect();
                }
            }
        }
    }

    /**
     * Clears isConnecting 10 s after a connect attempt so that a later startConnect is not
     * blocked. removeCallbacks before each postDelayed restarts the 10 s window instead of
     * stacking timers.
     */
    private final Runnable connectRunnable = () -> {
        isConnecting = false;
    };
    private void yakDeviceConnect() {
        // The name comes first and the mac second.
        bzlOperateManager.connectBleDeviceByMacAndName(name, mac);
        handler.removeCallbacks(connectRunnable);
        handler.postDelayed(connectRunnable, 10000L);
    }

    /**
     * Any current BluetoothHelper link is dropped first, then mac and deviceName are saved as the
     * persistent device. The same 10 s timeout as yakDeviceConnect clears isConnecting.
     */
    private void k6RingConnect(String deviceName) {
        BluetoothHelper.getInstance().setEnableGsDataTrans(true);
        BluetoothHelper.getInstance().stopScan();

        if (BluetoothHelper.getInstance().isConnectOk()) {
            BluetoothHelper.getInstance().disConnect();
        }
        BluetoothHelper.getInstance().connectDev(mac, "");
        BluetoothHelper.getInstance().getPersistent().setBlueAddress(mac);
        BluetoothHelper.getInstance().getPersistent().setDevName(deviceName);
        handler.removeCallbacks(connectRunnable);
        handler.postDelayed(connectRunnable, 10000L);
    }

    @Override
    public void cancelAutoConnectTask() {
        Log.i(TAG, "cancelAutoConnectTask: ");
        bzlOperateManager.stopAutoReconnect();
    }

    @Override
    public void disconnect() {
        // scanStop also sends scanStopped to Flutter. isConnecting is cleared at once, without
        // waiting for onBleDisconnect. A BluetoothHelper link opened for R12M is not dropped here.
        Log.i(TAG, "(java) disconnect: ");
        scanStop();
        bzlOperateManager.disBleDeviceByMac();
        isConnecting = false;
    }

    @Override
    public void writeData(@NonNull List<Long> data) {
        Log.i(TAG, "(java) writeData: ");
    }

    @Override
    public void scanStop() {
        Log.i(TAG, "(java) scanStop: ");
        // The LE scan and any classic discovery are both stopped, and Flutter is notified even
        // when bzlOperateManager is null.
        if (bzlOperateManager != null) {
            bzlOperateManager.stopScan();
            bzlOperateManager.cancelDiscovery();
        }
        handler.post(() -> flutterBluetoothApi.scanStopped(result -> {
            Log.i(TAG, "scanStopped: reply.....");
        }));
    }

    @Override
    protected void handMsg(Message msg) {

    }
}
