package com.melvivex.fitvibe.sim;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for a real BLE peripheral (a Yak watch, the pulse oximeter, a ring in OTA mode): the base
 * of the simulated devices. The BLE shadows advertise every registered peripheral on startScan, connect
 * to it by MAC, hand it each frame the app writes, and deliver what it sends back as notifications.
 */
public abstract class SimPeripheral {
    /** Every simulated peripheral in range, by MAC. */
    public static final Map<String, SimPeripheral> ALL = new ConcurrentHashMap<>();

    public String name;
    public String mac;
    /** Manufacturer-specific advertisement data (company id 0xFFFF in the shadows). */
    public byte[] manufacturerData = new byte[0];
    public int rssi = -50;
    /** Set by the GATT shadow while a link is up: sends one notification to the app. */
    public volatile Consumer<byte[]> link;
    /** Set by the GATT shadow while a link is up: drops the link from the device's side. */
    public volatile Runnable dropLink;

    protected SimPeripheral(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public SimPeripheral register() {
        ALL.put(mac, this);
        return this;
    }

    /**
     * The GATT services this peripheral offers, by default SimBle.defaultServices(). Each call must
     * build new objects (one set per connection).
     */
    public List<BluetoothGattService> services() {
        return SimBle.defaultServices();
    }

    /** One frame the app wrote to the characteristic with this UUID. */
    public abstract void onWrite(UUID characteristic, byte[] value);

    /** Called by the GATT shadow when the app connects (true) or the link drops (false). */
    public void onLink(boolean up) {
    }

    /** Sends one notification to the app; dropped while no link is up. */
    protected void notifyApp(byte[] value) {
        Consumer<byte[]> l = link;
        if (l != null) {
            l.accept(value);
        }
    }
}
