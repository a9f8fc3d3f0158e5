package com.melvivex.fitvibe.sim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.SystemClock;

import com.app.bluetoothlibrary.BzlOperateManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the phone's Bluetooth radio around the simulated peripherals: turns the adapter on,
 * and builds what the BLE shadows (ShadowSimBleScanner, ShadowSimBleDevice, ShadowSimBleGatt)
 * show of a SimPeripheral: its advertisement and its default GATT layout.
 */
public final class SimBle {
    /** Company id the manufacturer data is advertised under. */
    public static final int COMPANY_ID = 0xFFFF;
    /** The oximeter's chart-data service and characteristic (OximeterDataApiImpl.openChartDataCollect). */
    public static final UUID OXIMETER_SERVICE = UUID.fromString("F1020001-0451-4000-B000-000000000000");
    public static final UUID OXIMETER_WAVE = UUID.fromString("F1020002-0451-4000-B000-000000000000");

    private SimBle() {
    }

    /**
     * Grants the Bluetooth permissions, turns the adapter on and starts the manifest's content
     * providers (call before the app uses BLE, i.e. before MainActivity is built).
     */
    public static void enable() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter()).setEnabled(true);
        startContentProviders();
    }

    /**
     * Android creates the manifest's content providers when the process starts; Robolectric does
     * not (robolectric issue 8461), but creates one on its first use. This uses each once, so the
     * BLE library's ContextProvider holds the application context. Repeated calls do nothing.
     */
    public static void startContentProviders() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers;
        try {
            providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (providers == null) {
            return;
        }
        for (ProviderInfo provider : providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]);
            if (client != null) {
                client.close();
            }
        }
    }

    static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /**
     * The default layout of a peripheral (SimPeripheral.services()): the watch protocol service
     * (BzlOperateManager's write and notify characteristics) and the oximeter's chart service.
     */
    public static List<BluetoothGattService> defaultServices() {
        BluetoothGattService protocol = new BluetoothGattService(BzlOperateManager.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        protocol.addCharacteristic(new BluetoothGattCharacteristic(BzlOperateManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        protocol.addCharacteristic(notifyCharacteristic(BzlOperateManager.NOTIFY_UUID));
        BluetoothGattService oximeter = new BluetoothGattService(OXIMETER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        oximeter.addCharacteristic(notifyCharacteristic(OXIMETER_WAVE));
        return Arrays.asList(protocol, oximeter);
    }

    static BluetoothGattCharacteristic notifyCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(BzlOperateManager.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** One advertisement of p: flags, complete local name (if any), manufacturer data under COMPANY_ID. */
    static ScanResult scanResult(SimPeripheral p) {
        BluetoothDevice device = adapter().getRemoteDevice(p.mac);
        shadowOf(device).setName(p.name);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(2);
        adv.write(0x01);
        adv.write(0x06);
        if (p.name != null) {
            byte[] name = p.name.getBytes(StandardCharsets.UTF_8);
            adv.write(name.length + 1);
            adv.write(0x09);
            adv.write(name, 0, name.length);
        }
        byte[] manu = p.manufacturerData == null ? new byte[0] : p.manufacturerData;
        adv.write(manu.length + 3);
        adv.write(0xFF);
        adv.write(COMPANY_ID & 0xFF);
        adv.write(COMPANY_ID >> 8);
        adv.write(manu, 0, manu.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), p.rssi,
                SystemClock.elapsedRealtimeNanos());
    }
}
