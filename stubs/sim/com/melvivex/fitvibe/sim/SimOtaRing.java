package com.melvivex.fitvibe.sim;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.norlanix.otalibrary.impl.ImplFuRuiKun;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the A6/A9 ring in OTA mode: takes ImplFuRuiKun's frames (see its class comment) and
 * answers start and end. Register it at the ring's MAC; after an accepted image, {@link #afterUpdate}
 * (e.g. the ring's normal simulation) is registered back at that MAC.
 */
public class SimOtaRing extends SimPeripheral {
    /** Test hook: false makes the ring refuse the start (0x81 status 1). */
    public boolean acceptStart = true;
    /** Peripheral put back at this MAC once an image was accepted; null keeps this one. */
    public SimPeripheral afterUpdate;
    /** The last image the ring accepted. */
    public byte[] firmware;
    public int chunks;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int expectedSize;
    private int expectedCrc;
    private int nextSeq;
    private boolean inOrder;

    public SimOtaRing(String name, String mac) {
        super(name, mac);
    }

    /** GATT layout: the OTA service with its write and notify characteristics. */
    @Override
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(ImplFuRuiKun.OTA_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(ImplFuRuiKun.OTA_WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(ImplFuRuiKun.OTA_NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return Collections.singletonList(service);
    }

    @Override
    public void onWrite(UUID characteristic, byte[] v) {
        if (!ImplFuRuiKun.OTA_WRITE_UUID.equals(characteristic) || v.length == 0) {
            return;
        }
        if (v[0] == ImplFuRuiKun.CMD_START && v.length >= 9) {
            expectedSize = readInt(v, 1);
            expectedCrc = readInt(v, 5);
            received.reset();
            nextSeq = 0;
            chunks = 0;
            inOrder = true;
            notifyApp(new byte[]{ImplFuRuiKun.RSP_START, (byte) (acceptStart && expectedSize > 0 ? 0 : 1)});
        } else if (v[0] == ImplFuRuiKun.CMD_DATA && v.length >= 3) {
            inOrder &= (((v[1] & 0xFF) << 8) | (v[2] & 0xFF)) == nextSeq;
            nextSeq = (nextSeq + 1) & 0xFFFF;
            chunks++;
            received.write(v, 3, v.length - 3);
        } else if (v[0] == ImplFuRuiKun.CMD_END) {
            CRC32 crc = new CRC32();
            crc.update(received.toByteArray());
            boolean ok = inOrder && received.size() == expectedSize && (int) crc.getValue() == expectedCrc;
            if (ok) {
                firmware = received.toByteArray();
            }
            notifyApp(new byte[]{ImplFuRuiKun.RSP_END, (byte) (ok ? 0 : 1)});
            if (ok && afterUpdate != null) {
                afterUpdate.register();
            }
        }
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
