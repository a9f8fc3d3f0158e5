package com.melvivex.fitvibe.sim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the GATT link to a SimPeripheral. Connection changes, MTU answers and notifications
 * arrive on the main looper, as on a phone; service discovery and write acknowledgements come at
 * once (Robolectric's ShadowBluetoothGatt). Each written frame, and each descriptor value written
 * (e.g. a CCCD switch, as onWrite(characteristic UUID, value)), reaches the peripheral before the
 * app's write callback. A notification goes out on the characteristic the app most recently turned
 * notifications on for; with none turned on it is dropped.
 */
@Implements(BluetoothGatt.class)
public class ShadowSimBleGatt extends ShadowBluetoothGatt {
    /** onConnectionStateChange status when no peripheral is at the MAC (Android's GATT_ERROR). */
    public static final int CONNECT_FAILURE_STATUS = 133;
    /** Time until a connection to an absent peripheral fails. */
    public static final long CONNECT_FAILURE_DELAY_MS = 1000;
    private static final int MAX_MTU = 517;

    @RealObject
    private BluetoothGatt gatt;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattCharacteristic> notifying = new ArrayList<>();
    private String mac;
    /** Read by writes from worker threads (the YuanXiang OTA executer). */
    private volatile SimPeripheral peripheral;
    private Consumer<byte[]> link;
    private Runnable dropLink;
    private Runnable pending;

    /** Starts the link of a gatt just returned by connectGatt to the peripheral at mac. */
    static BluetoothGatt open(BluetoothGatt gatt, String mac) {
        ShadowSimBleGatt shadow = Shadow.extract(gatt);
        shadow.openLink(mac);
        return gatt;
    }

    private void openLink(String mac) {
        this.mac = mac;
        SimPeripheral p = SimPeripheral.ALL.get(mac);
        if (p == null) {
            pending = () -> {
                pending = null;
                getGattCallback().onConnectionStateChange(gatt, CONNECT_FAILURE_STATUS, BluetoothProfile.STATE_DISCONNECTED);
            };
            main.postDelayed(pending, CONNECT_FAILURE_DELAY_MS);
            return;
        }
        for (BluetoothGattService service : p.services()) {
            addDiscoverableService(service);
        }
        pending = () -> {
            pending = null;
            linkUp(p);
        };
        main.post(pending);
    }

    private void linkUp(SimPeripheral p) {
        peripheral = p;
        link = value -> {
            byte[] copy = value.clone();
            main.post(() -> deliver(copy));
        };
        dropLink = () -> main.post(() -> {
            if (linkDown()) {
                notifyDisconnection(mac);
            }
        });
        p.link = link;
        p.dropLink = dropLink;
        p.onLink(true);
        notifyConnection(mac);
    }

    /** Ends the link on the peripheral's side; false if it was not up. */
    private boolean linkDown() {
        if (pending != null) {
            main.removeCallbacks(pending);
            pending = null;
        }
        SimPeripheral p = peripheral;
        if (p == null) {
            return false;
        }
        peripheral = null;
        synchronized (notifying) {
            notifying.clear();
        }
        if (p.link == link) {
            p.link = null;
        }
        if (p.dropLink == dropLink) {
            p.dropLink = null;
        }
        p.onLink(false);
        return true;
    }

    private void deliver(byte[] value) {
        BluetoothGattCharacteristic c;
        synchronized (notifying) {
            if (peripheral == null || notifying.isEmpty()) {
                return;
            }
            c = notifying.get(notifying.size() - 1);
        }
        c.setValue(value);
        getGattCallback().onCharacteristicChanged(gatt, c, value);
    }

    @Implementation
    @Override
    protected void disconnect() {
        linkDown();
        main.post(super::disconnect);
    }

    @Implementation
    @Override
    protected void close() {
        linkDown();
        super.close();
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        if (peripheral == null || getGattCallback() == null) {
            return false;
        }
        main.post(() -> getGattCallback().onMtuChanged(gatt, Math.min(mtu, MAX_MTU), BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
        if (peripheral == null || c.getService() == null || (c.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            return false;
        }
        synchronized (notifying) {
            notifying.remove(c);
            if (enable) {
                notifying.add(c);
            }
        }
        return true;
    }

    /** The value form (Android 13+) calls this one in ShadowBluetoothGatt. */
    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        SimPeripheral p = peripheral;
        BluetoothGattCharacteristic c = descriptor.getCharacteristic();
        if (p == null || c == null || c.getService() == null) {
            return false;
        }
        p.onWrite(c.getUuid(), copy(descriptor.getValue()));
        return super.writeDescriptor(descriptor);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        SimPeripheral p = peripheral;
        if (p == null || !writable(c)) {
            return false;
        }
        p.onWrite(c.getUuid(), copy(c.getValue()));
        return super.writeCharacteristic(c);
    }

    @Implementation
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic c, byte[] value, int writeType) {
        SimPeripheral p = peripheral;
        if (p == null) {
            return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED;
        }
        if (!writable(c)) {
            return BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED;
        }
        p.onWrite(c.getUuid(), copy(value));
        return super.writeCharacteristic(c, value, writeType);
    }

    private static byte[] copy(byte[] value) {
        return value == null ? new byte[0] : value.clone();
    }

    private static boolean writable(BluetoothGattCharacteristic c) {
        return c.getService() != null && (c.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }
}
