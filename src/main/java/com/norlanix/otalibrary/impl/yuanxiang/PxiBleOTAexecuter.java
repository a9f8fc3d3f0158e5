package com.norlanix.otalibrary.impl.yuanxiang;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs one OTA transfer on the worker thread; the steps block until the GATT callbacks set the
 * matching flags. Protocol (frames written to FF01 unless noted, little-endian numbers):
 * <ul>
 * <li>0x01 len(4) crc16(2): spec check; the device creates the image object and notifies 0x25.</li>
 * <li>0x02 data(128): one image packet; the device notifies 0x17 crc16 (of all data so far) after
 * every {@link #PRN} packets and after the last one.</li>
 * <li>0x04 offset(4) on FF02: rewind to offset (new flow, after a CRC mismatch).</li>
 * <li>0x03: activate; the device checks the image and notifies 0x18 status 0 0 (0 = success).</li>
 * </ul>
 * Progress goes to the UI handler as what=0 texts ("PXI BLE OTA Init", "Update to n/m",
 * "OTA finished"), errors as what=1, the transmit time as what=4.
 */
public class PxiBleOTAexecuter {

    private static final String TAG = "PxiBleOTAexecuter";
    public static final int PACKET = 128;
    public static final int PRN = 8;
    private static final int MAX_RETRIES = 3;
    private static final long TIMEOUT_MS = 10000;

    private BluetoothGattCharacteristic readWriteCharacteristic;
    private BluetoothGattCharacteristic retransmitCharacteristic;
    private BluetoothGatt gatt;
    private Handler uiHandler;
    private volatile int gattWriteStatus;
    private volatile boolean writeDone;
    private volatile boolean checkStopTask;
    private long transmitStart;

    public void setPxiOTAReadWritecharacteristic(BluetoothGattCharacteristic c) {
        readWriteCharacteristic = c;
    }

    public void setPxiOTARetransmitcharacteristic(BluetoothGattCharacteristic c) {
        retransmitCharacteristic = c;
    }

    public void setOTAgatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setUIhandler(Handler handler) {
        uiHandler = handler;
    }

    // the transfer reads nothing, so a read's status is not kept
    public void setGattReadStatus(int status) {
    }

    public void setGattWriteStatus(int status) {
        gattWriteStatus = status;
        writeDone = true;
    }

    public void setCheckStopTask(boolean stop) {
        checkStopTask = stop;
    }

    public void startCountTransimitTime() {
        transmitStart = System.currentTimeMillis();
    }

    public void stoptCountTransimitTime() {
        if (transmitStart != 0) {
            long ms = System.currentTimeMillis() - transmitStart;
            transmitStart = 0;
            updateUI(4, String.format(Locale.US, "Transmit time: %.1f s", ms / 1000.0));
        }
    }

    /**
     * Step 1 of every run: clears what an earlier run left and turns notifications on.
     */
    public void OTARetransmit() {
        checkStopTask = false;
        IPCConstant.ota_exit_loop = false;
        IPCConstant.notify_obj_create = false;
        IPCConstant.notify_upgrade = false;
        IPCConstant.notify_upgrade_success = false;
        IPCConstant.spec_check_result = 0;
        enableNotify(readWriteCharacteristic);
        if (retransmitCharacteristic != null) {
            enableNotify(retransmitCharacteristic);
        }
    }

    /**
     * Step 2: tells the device the image size and CRC; its 0x25 answer makes the spec check OK.
     */
    public void ota_version_check() {
        byte[] image = PxiBleOTAhelper.getInstance().getSourceFile();
        int crc = PxiBleOTAhelper.getInstance().getSourceFileCRC();
        byte[] frame = {0x01, (byte) image.length, (byte) (image.length >> 8), (byte) (image.length >> 16),
                (byte) (image.length >> 24), (byte) crc, (byte) (crc >> 8)};
        if (write(readWriteCharacteristic, frame) && waitFor(() -> IPCConstant.notify_obj_create)) {
            IPCConstant.spec_check_result = IPCConstant.OTA_SPEC_CHECK_OK;
        } else {
            updateUI(1, "OTA spec check failed");
        }
    }

    // legacy flow: packets without receipt checks
    public void runLegacyFlow() {
        transfer(false);
    }

    // new flow: each block of PRN packets is checked against the device's CRC and resent on a mismatch
    public void runNewFlow() {
        transfer(true);
    }

    private void transfer(boolean verify) {
        byte[] image = PxiBleOTAhelper.getInstance().getSourceFile();
        int total = (image.length + PACKET - 1) / PACKET;
        if (total == 0) {
            updateUI(1, "OTA image is empty");
            return;
        }
        updateUI(0, "PXI BLE OTA Init");
        int sent = 0;
        int retries = 0;
        while (sent < total) {
            int blockEnd = Math.min(sent + PRN, total);
            IPCConstant.notify_prn = false;
            for (int i = sent; i < blockEnd; i++) {
                if (!write(readWriteCharacteristic, packet(image, i))) {
                    updateUI(1, "OTA data write failed at packet " + i);
                    return;
                }
            }
            if (verify) {
                if (!waitFor(() -> IPCConstant.notify_prn)) {
                    updateUI(1, "OTA packet receipt missing");
                    return;
                }
                if (IPCConstant.crc != PxiBleOTAhelper.crc16(image, Math.min(blockEnd * PACKET, image.length))) {
                    int offset = sent * PACKET;
                    Log.w(TAG, "crc mismatch, resend from " + offset);
                    if (++retries > MAX_RETRIES || !write(retransmitCharacteristic, new byte[]{0x04, (byte) offset,
                            (byte) (offset >> 8), (byte) (offset >> 16), (byte) (offset >> 24)})) {
                        updateUI(1, "OTA retransmit failed");
                        return;
                    }
                    continue;
                }
            }
            sent = blockEnd;
            updateUI(0, "Update to " + sent + "/" + total);
        }
        IPCConstant.notify_upgrade = false;
        IPCConstant.notify_upgrade_success = false;
        if (!write(readWriteCharacteristic, new byte[]{0x03}) || !waitFor(() -> IPCConstant.notify_upgrade)) {
            updateUI(1, "OTA upgrade result missing");
            return;
        }
        stoptCountTransimitTime();
        updateUI(IPCConstant.notify_upgrade_success ? 0 : 1,
                IPCConstant.notify_upgrade_success ? "OTA finished" : "OTA rejected by the device");
    }

    private static byte[] packet(byte[] image, int index) {
        int from = index * PACKET;
        int len = Math.min(PACKET, image.length - from);
        byte[] frame = new byte[len + 1];
        frame[0] = 0x02;
        System.arraycopy(image, from, frame, 1, len);
        return frame;
    }

    private void enableNotify(BluetoothGattCharacteristic c) {
        gatt.setCharacteristicNotification(c, true);
        if (c.getDescriptor(BzlOperateManager.CCCD_UUID) == null) {
            return;
        }
        IPCConstant.descriptor_write_done = false;
        BzlOperateManager.writeCccd(gatt, c, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        waitFor(() -> IPCConstant.descriptor_write_done);
    }

    // writes one frame and waits for its onCharacteristicWrite
    private boolean write(BluetoothGattCharacteristic c, byte[] value) {
        writeDone = false;
        return BzlOperateManager.writeCharacteristic(gatt, c, value) == BluetoothGatt.GATT_SUCCESS
                && waitFor(() -> writeDone) && gattWriteStatus == BluetoothGatt.GATT_SUCCESS;
    }

    // polls until the condition holds; false on timeout or when the run is told to stop
    private boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (checkStopTask || IPCConstant.ota_exit_loop || System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private void updateUI(int what, String text) {
        Log.d(TAG, text);
        if (uiHandler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = text;
            uiHandler.sendMessage(message);
        }
    }
}
