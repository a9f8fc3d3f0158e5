package com.melvivex.fitvibe.sim;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import ce.com.cenewbluesdk.proxy.sdkhelper.SimRing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the radio's LE scan: on startScan every peripheral in SimPeripheral.ALL and every
 * ring in SimRing.RINGS advertises once (name, MAC, manufacturer data, rssi), delivered on the
 * main looper while the scan runs. Filters are not applied.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowSimBleScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        Handler main = new Handler(Looper.getMainLooper());
        List<ScanResult> results = new ArrayList<>();
        for (SimPeripheral p : SimPeripheral.ALL.values()) {
            results.add(SimBle.scanResult(p));
        }
        // The K6/R12M rings advertise on the same radio.
        for (SimRing r : SimRing.RINGS) {
            results.add(new ScanResult(SimBle.adapter().getRemoteDevice(r.mac),
                    ScanRecord.parseFromBytes(r.advertisement()), r.rssi, SystemClock.elapsedRealtimeNanos()));
        }
        for (ScanResult result : results) {
            main.post(() -> {
                if (getScanCallbacks().contains(callback)) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            });
        }
    }
}
