package com.melvivex.fitvibe.sim;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.norlanix.otalibrary.impl.yuanxiang.PxiBleOTAexecuter;
import com.norlanix.otalibrary.impl.yuanxiang.PxiBleOTAhelper;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a YuanXiang (PixArt) device taking an OTA image: answers PxiBleOTAexecuter's frames
 * (see its class comment) on service FF00. It also offers FF02, so the app takes its new flow and
 * checks the CRC after every block.
 */
public class SimYuanXiangPeer extends SimPeripheral {
    public static final UUID SERVICE = uuid("ff00");
    public static final UUID READ_WRITE = uuid("ff01");
    public static final UUID RETRANSMIT = uuid("ff02");

    /** The last image the device accepted. */
    public byte[] firmware;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int expectedSize;
    private int expectedCrc;
    private int packets;

    public SimYuanXiangPeer(String name, String mac) {
        super(name, mac);
    }

    /** GATT layout: FF00 with FF01 (read/write/notify) and FF02 (write/notify). */
    @Override
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(READ_WRITE, BluetoothGattCharacteristic.PROPERTY_READ));
        service.addCharacteristic(characteristic(RETRANSMIT, 0));
        return Collections.singletonList(service);
    }

    @Override
    public void onWrite(UUID characteristic, byte[] v) {
        if (!READ_WRITE.equals(characteristic) || v.length == 0) {
            return;
        }
        if (v[0] == 0x01 && v.length >= 7) {
            expectedSize = readIntLe(v, 1);
            expectedCrc = (v[5] & 0xFF) | ((v[6] & 0xFF) << 8);
            received.reset();
            packets = 0;
            if (expectedSize > 0) {
                notifyApp(new byte[]{0x25});
            }
        } else if (v[0] == 0x02) {
            received.write(v, 1, v.length - 1);
            packets++;
            if (packets % PxiBleOTAexecuter.PRN == 0 || packets * PxiBleOTAexecuter.PACKET >= expectedSize) {
                int crc = PxiBleOTAhelper.crc16(received.toByteArray(), received.size());
                notifyApp(new byte[]{0x17, (byte) crc, (byte) (crc >> 8)});
            }
        } else if (v[0] == 0x03) {
            byte[] image = received.toByteArray();
            boolean ok = image.length == expectedSize && PxiBleOTAhelper.crc16(image, image.length) == expectedCrc;
            if (ok) {
                firmware = image;
            }
            notifyApp(new byte[]{0x18, (byte) (ok ? 0 : 1), 0, 0});
        }
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int extraProperties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, extraProperties
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(BzlOperateManager.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    private static int readIntLe(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
    }
}
