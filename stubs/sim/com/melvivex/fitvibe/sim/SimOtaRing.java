package com.melvivex.fitvibe.sim;

import android.bluetooth.BluetoothGattCharacteristic;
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
    /** Peripheral put back at this MAC once an image was accepted; null keeps this one. */
    public SimPeripheral afterUpdate;
    /** The last image the ring accepted. */
    public byte[] firmware;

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
        service.addCharacteristic(SimBle.notifyCharacteristic(ImplFuRuiKun.OTA_NOTIFY_UUID));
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
            inOrder = true;
            notifyApp(new byte[]{ImplFuRuiKun.RSP_START, (byte) (expectedSize > 0 ? 0 : 1)});
        } else if (v[0] == ImplFuRuiKun.CMD_DATA && v.length >= 3) {
            inOrder &= (((v[1] & 0xFF) << 8) | (v[2] & 0xFF)) == nextSeq;
            nextSeq = (nextSeq + 1) & 0xFFFF;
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
