// Stand-in for the Actions ibluz SDK's IBluzDevice, written from the app's call sites only.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.HashMap;
import java.util.UUID;

public interface IBluzDevice {

    void setUUID(HashMap<String, UUID> uuids);

    void setOnConnectStateListener(OnConnectStateListener listener);

    void setOnServiceConnectListener(OnServiceConnectListener listener);

    void setOnConnectionListener(OnConnectionListener listener);

    void cancelDiscovery();

    void connect(BluetoothDevice device);

    IBluzIO getIO();

    boolean isEnabled();

    void enable();

    // null drops the current link
    void disconnect(BluetoothDevice device);

    void closeNotify();

    void release();

    interface OnConnectStateListener {
        void onConnectSuccess(BluetoothGatt gatt);

        void onConnectSuccess(BluetoothDevice device);

        void onEdrConnectSuccess(BluetoothGatt gatt);

        void onConnectFail();
    }

    interface OnServiceConnectListener {
        void onServiceConnected();

        void onServiceConnectFail();
    }

    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }
}
