/*
 * Drives a firmware update of a ring over BLE GATT as a state machine on the main looper.
 * setOtaData(String, String) reads the image and connects. GATT callbacks are reposted to the
 * handler and move step from CONNECTING through service discovery, notification setup and MTU
 * negotiation to READY. startOta, called before or after that, leads to the start frame; the
 * ring's answer starts a chain where each write callback sends the next chunk, and then the end
 * frame and its answer finish the update. One timeout runnable guards each wait, and fail and
 * closeGatt share step, gatt and connected so an error is reported once and the link is torn down.
 */
package com.norlanix.otalibrary.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.norlanix.otalibrary.InOtaStateListener;
import com.norlanix.otalibrary.impl.furuikun.InFuOtaListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Ring (A6/A9/YAKA6) OTA: connects to the ring in OTA mode over GATT and sends the image in chunks,
 * each after the previous write's callback. Frames on {@link #OTA_WRITE_UUID}, answers on
 * {@link #OTA_NOTIFY_UUID} (big-endian numbers):
 * <ul>
 * <li>0x01 size(4) crc32(4): start; the ring answers 0x81 status (0 = ready).</li>
 * <li>0x02 seq(2) data: one chunk (chunk = MTU - 6 bytes of data); no answer.</li>
 * <li>0x03: end; the ring checks size and CRC32 and answers 0x83 status (0 = image accepted).</li>
 * </ul>
 * All GATT callbacks are handled on the main looper.
 */
public class ImplFuRuiKun extends ImplOtaBase {

    private static final String TAG = ImplFuRuiKun.class.getSimpleName();

    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_WRITE_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_NOTIFY_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");

    public static final byte CMD_START = 0x01;
    public static final byte CMD_DATA = 0x02;
    public static final byte CMD_END = 0x03;
    public static final byte RSP_START = (byte) 0x81;
    public static final byte RSP_END = (byte) 0x83;

    // error codes given to otaError
    public static final int ERR_FILE = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_REJECTED = 3;
    public static final int ERR_WRITE = 4;
    public static final int ERR_TIMEOUT = 5;
    public static final int ERR_LINK_LOST = 6;

    /**
     * Requested ATT MTU; when granted, it gives 241 data bytes per chunk (see onLinkReady).
     */
    private static final int MTU = 247;
    /**
     * Each wait gets this long before the timeout fails with ERR_TIMEOUT: connect to link ready,
     * then the start answer, then the end answer. Chunk writes are not timed.
     */
    private static final long ANSWER_TIMEOUT_MS = 10000;

    /**
     * IDLE also means no update is running, so fail does nothing in this step.
     */
    private static final int IDLE = 0;
    private static final int CONNECTING = 1;
    private static final int READY = 2;
    private static final int STARTING = 3;
    private static final int SENDING = 4;
    private static final int ENDING = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance is reused, so removeCallbacks(timeout) cancels whichever wait is
     * pending.
     */
    private final Runnable timeout = () -> fail(ERR_TIMEOUT, "the ring did not answer");
    private InFuOtaListener inFuOtaListener;
    private byte[] image;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private int step = IDLE;
    /**
     * True from a successful connect until closeGatt. It picks ERR_LINK_LOST over ERR_CONNECT and
     * decides whether otaDisconnect is sent.
     */
    private boolean connected;
    /**
     * Lets a startOta made before the link is ready run later from onLinkReady.
     */
    private boolean startRequested;
    private int chunkSize;
    /**
     * Bytes of the image already put into DATA frames, which is also the offset of the next chunk.
     */
    private int sent;
    private int seq;
    private int lastProgress;

    /**
     * Each callback only posts to the main-looper handler, so every state field is touched from
     * one thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> onConnectionState(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onServices(g));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The CCCD write from onServices lands here, and the MTU request follows.
            handler.post(() -> requestMtu(g));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // When negotiation fails, the link keeps the default ATT MTU of 23, which gives
            // 17-byte chunks.
            handler.post(() -> onLinkReady(g, status == BluetoothGatt.GATT_SUCCESS ? mtu : 23));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> onWritten(g, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            handler.post(() -> onAnswer(g, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The value is read here on the callback thread, so the posted task carries this
            // notification's bytes.
            byte[] value = c.getValue();
            handler.post(() -> onAnswer(g, value));
        }
    };

    @Override
    public ImplOtaBase setInOtaStateListener(InOtaStateListener inOtaStateListener) {
        super.initOtaStateListener(inOtaStateListener);
        // The listener must be an InFuOtaListener, or this cast throws ClassCastException.
        inFuOtaListener = (InFuOtaListener) inOtaStateListener;
        return this;
    }

    @Override
    protected ImplOtaBase setOtaData(InputStream otaData) {
        // Only keeps the stream; the image that gets sent is the one read in setOtaData(String,
        // String).
        this.otaInputStream = otaData;
        return this;
    }

    /**
     * Loads the image from the file path and connects to the ring; otaConnected follows once the
     * OTA characteristics are ready. Must be called on the main thread.
     */
    public ImplOtaBase setOtaData(String otaData, String mac) {
        Log.i(TAG, "setOtaData: " + otaData + ", " + mac);
        // Drops any earlier connection first; stale callbacks from it are ignored because gatt no
        // longer matches.
        closeGatt();
        // Set before the file is read, so fail, which skips when IDLE, still reports a bad file.
        step = CONNECTING;
        image = readFile(otaData);
        if (image == null || image.length == 0) {
            fail(ERR_FILE, "firmware file missing or empty: " + otaData);
            return this;
        }
        Context context = bzlOperateManager.getmContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = manager.getAdapter().getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            fail(ERR_CONNECT, "connectGatt failed for " + mac);
            return this;
        }
        // Covers the whole connect phase; onLinkReady cancels it.
        handler.postDelayed(timeout, ANSWER_TIMEOUT_MS);
        return this;
    }

    /**
     * Sends the image once the link is ready (at once if it already is).
     */
    @Override
    public void startOta() {
        Log.i(TAG, "startOta: step " + step);
        startRequested = true;
        if (step == READY) {
            sendStart();
        }
    }

    private void onConnectionState(BluetoothGatt g, int status, int newState) {
        // Drops callbacks posted before closeGatt or coming from an earlier connection.
        if (g != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            connected = true;
            g.discoverServices();
        } else {
            // Any other state, including a disconnect in the middle of an update, ends the update.
            fail(connected ? ERR_LINK_LOST : ERR_CONNECT,
                    (connected ? "link to the ring lost" : "could not connect to the ring") + ", status " + status);
        }
    }

    private void onServices(BluetoothGatt g) {
        if (g != gatt) {
            return;
        }
        BluetoothGattService service = g.getService(OTA_SERVICE_UUID);
        if (service == null) {
            fail(ERR_CONNECT, "the ring has no OTA service");
            return;
        }
        writeCharacteristic = service.getCharacteristic(OTA_WRITE_UUID);
        BluetoothGattCharacteristic notify = service.getCharacteristic(OTA_NOTIFY_UUID);
        // If the notify characteristic has no CCCD, notifications are enabled only locally and the
        // MTU is requested at once. Otherwise the MTU request waits for the descriptor write
        // callback.
        g.setCharacteristicNotification(notify, true);
        if (notify.getDescriptor(BzlOperateManager.CCCD_UUID) == null) {
            requestMtu(g);
        } else {
            BzlOperateManager.writeCccd(g, notify, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
    }

    private void requestMtu(BluetoothGatt g) {
        // The step check lets the MTU request go ahead only while connecting. If requestMtu cannot
        // be queued, the link continues with the default MTU of 23.
        if (g == gatt && step == CONNECTING && !g.requestMtu(MTU)) {
            onLinkReady(g, 23);
        }
    }

    private void onLinkReady(BluetoothGatt g, int mtu) {
        if (g != gatt || step != CONNECTING) {
            return;
        }
        handler.removeCallbacks(timeout);
        // Subtracts three bytes of ATT write header and three of DATA frame header (command and
        // seq). For example, MTU 247 gives 241 data bytes in a 244-byte frame.
        chunkSize = mtu - 3 - 3;
        step = READY;
        Log.i(TAG, "OTA link ready, mtu " + mtu);
        if (inFuOtaListener != null) {
            inFuOtaListener.otaConnected();
        }
        if (startRequested) {
            sendStart();
        }
    }

    private void sendStart() {
        CRC32 crc = new CRC32();
        // CRC32 of the whole image. getValue holds an unsigned 32-bit value in a long, and the
        // shifts below write it big-endian, like the size.
        crc.update(image);
        long c = crc.getValue();
        int n = image.length;
        step = STARTING;
        // Waits for the 0x81 answer; onWritten ignores the write callback for this frame because
        // step is not SENDING.
        handler.postDelayed(timeout, ANSWER_TIMEOUT_MS);
        write(new byte[]{CMD_START, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n,
                (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private void onAnswer(BluetoothGatt g, byte[] value) {
        // Ignores answers shorter than command plus status, and answers that do not match the
        // current step.
        if (g != gatt || value == null || value.length < 2) {
            return;
        }
        if (value[0] == RSP_START && step == STARTING) {
            handler.removeCallbacks(timeout);
            if (value[1] != 0) {
                fail(ERR_REJECTED, "the ring refused the update, status " + value[1]);
                return;
            }
            step = SENDING;
            sent = 0;
            seq = 0;
            // Starting at -1 makes the first write callback always report its progress.
            lastProgress = -1;
            if (inFuOtaListener != null) {
                inFuOtaListener.otaStart();
            }
            sendChunk();
        } else if (value[0] == RSP_END && step == ENDING) {
            handler.removeCallbacks(timeout);
            if (value[1] != 0) {
                fail(ERR_REJECTED, "the ring rejected the image, status " + value[1]);
                return;
            }
            // With step IDLE, any later fail call or timeout reports nothing.
            step = IDLE;
            startRequested = false;
            if (inFuOtaListener != null) {
                inFuOtaListener.otaComplete();
            }
            closeGatt();
            bzlOperateManager.setBoolOtaModeOpen(false);
        }
    }

    private void onWritten(BluetoothGatt g, int status) {
        if (g != gatt) {
            return;
        }
        // A failed write status ends the update in any step, including for the start and end
        // frames.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(ERR_WRITE, "write to the ring failed, status " + status);
            return;
        }
        if (step != SENDING) {
            return;
        }
        // The multiply is done in long so sent * 100 cannot overflow. For example, a 1000-byte
        // image with 241 bytes sent gives 24, and the last callback gives 100 before END is sent.
        int progress = (int) (sent * 100L / image.length);
        if (progress != lastProgress && inFuOtaListener != null) {
            inFuOtaListener.otaProgress(progress);
        }
        lastProgress = progress;
        if (sent < image.length) {
            sendChunk();
        } else {
            step = ENDING;
            handler.postDelayed(timeout, ANSWER_TIMEOUT_MS);
            write(new byte[]{CMD_END});
        }
    }

    private void sendChunk() {
        // The last chunk takes what is left: 1000 bytes at 241 per chunk gives four full chunks
        // and one of 36 bytes.
        int n = Math.min(chunkSize, image.length - sent);
        byte[] frame = new byte[n + 3];
        frame[0] = CMD_DATA;
        frame[1] = (byte) (seq >> 8);
        frame[2] = (byte) seq;
        System.arraycopy(image, sent, frame, 3, n);
        sent += n;
        // The sequence wraps from 65535 back to 0 to fit its two bytes.
        seq = (seq + 1) & 0xFFFF;
        write(frame);
    }

    private void write(byte[] frame) {
        // Only a failure to queue the write is caught here; the result of the write arrives in
        // onWritten.
        if (BzlOperateManager.writeCharacteristic(gatt, writeCharacteristic, frame) != BluetoothGatt.GATT_SUCCESS) {
            fail(ERR_WRITE, "write to the ring could not start");
        }
    }

    // reports the error once, drops the link and leaves OTA mode
    private void fail(int code, String desc) {
        // Once step is IDLE the update has already ended, so repeat failures and late timeouts
        // report nothing.
        if (step == IDLE) {
            return;
        }
        Log.e(TAG, "otaError: " + code + ", " + desc);
        step = IDLE;
        startRequested = false;
        if (inFuOtaListener != null) {
            inFuOtaListener.otaError(code, desc);
        }
        closeGatt();
        bzlOperateManager.setBoolOtaModeOpen(false);
    }

    private void closeGatt() {
        // Cancels any pending wait, so a timeout cannot fire for a closed link.
        handler.removeCallbacks(timeout);
        if (gatt == null) {
            return;
        }
        BluetoothGatt g = gatt;
        // gatt is cleared before disconnect so callbacks from this connection, posted later, fail
        // the g != gatt checks.
        gatt = null;
        g.disconnect();
        g.close();
        // otaDisconnect is sent only if a connection had succeeded.
        if (connected) {
            connected = false;
            if (inFuOtaListener != null) {
                inFuOtaListener.otaDisconnect();
            }
        }
    }

    private static byte[] readFile(String path) {
        // A null path or an IOException gives null and an empty file gives an empty array; the
        // caller fails with ERR_FILE in every one of these cases.
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int rc;
            while ((rc = in.read(buff)) >= 0) {
                out.write(buff, 0, rc);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
