package com.melvivex.fitvibe.sim;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Stand-in for connecting to a remote device: the connectGatt forms the app calls open a link to
 * the SimPeripheral registered at this MAC (see ShadowSimBleGatt), or fail when none is.
 */
@Implements(BluetoothDevice.class)
public class ShadowSimBleDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        return ShadowSimBleGatt.open(super.connectGatt(context, autoConnect, callback), device.getAddress());
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
                                        int transport) {
        return ShadowSimBleGatt.open(super.connectGatt(context, autoConnect, callback, transport), device.getAddress());
    }
}
