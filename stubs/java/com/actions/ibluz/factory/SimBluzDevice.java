// Part of the stand-in for the Actions ibluz SDK: the device BluzDeviceFactory.getDevice returns, with a
// simulated watch on the other end of its IO (no BLE: the link exists when the MAC is reachable).
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.CRC32;

/**
 * Watch side of the OTA frames (big-endian numbers): 0x01 size(4) -> answers 0x81 status (0 = ready,
 * 1 = empty image); 0x02 data -> stored; 0x03 crc32(4) -> answers 0x83 status (0 = the stored image
 * has that size and CRC32, 1 = not).
 */
public class SimBluzDevice implements IBluzDevice {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Io io = new Io();
    private HashMap<String, UUID> uuids;
    private OnConnectStateListener connectStateListener;
    private OnServiceConnectListener serviceConnectListener;
    private OnConnectionListener connectionListener;
    private volatile BluetoothDevice connected;
    private volatile boolean enabled;
    private int expectedSize;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int connectAttempts;

    @Override
    public void setUUID(HashMap<String, UUID> uuids) {
        this.uuids = uuids;
    }

    @Override
    public void setOnConnectStateListener(OnConnectStateListener listener) {
        connectStateListener = listener;
    }

    @Override
    public void setOnServiceConnectListener(OnServiceConnectListener listener) {
        serviceConnectListener = listener;
    }

    @Override
    public void setOnConnectionListener(OnConnectionListener listener) {
        connectionListener = listener;
    }

    // no scan runs in the stand-in
    @Override
    public void cancelDiscovery() {
    }

    /**
     * Reports on the calling thread: success (link, then the OTA service) or failure.
     */
    @Override
    public void connect(BluetoothDevice device) {
        connectAttempts++;
        OnConnectStateListener stateListener = connectStateListener;
        if (device == null || uuids == null || uuids.get("keyServiceUUID") == null
                || !BluzDeviceFactory.reachable.test(device.getAddress())) {
            if (stateListener != null) {
                stateListener.onConnectFail();
            }
            return;
        }
        connected = device;
        if (stateListener != null) {
            stateListener.onConnectSuccess(device);
        }
        OnConnectionListener linkListener = connectionListener;
        if (linkListener != null) {
            linkListener.onConnected(device);
        }
        OnServiceConnectListener serviceListener = serviceConnectListener;
        if (serviceListener != null) {
            serviceListener.onServiceConnected();
        }
    }

    @Override
    public IBluzIO getIO() {
        return io;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // opens the notify channel the IO answers on
    @Override
    public void enable() {
        enabled = true;
    }

    /**
     * Drops the link; onDisconnected follows on the main looper.
     */
    @Override
    public void disconnect(BluetoothDevice device) {
        BluetoothDevice current = connected;
        if (current == null || (device != null && !device.equals(current))) {
            return;
        }
        connected = null;
        mainHandler.post(() -> {
            OnConnectionListener l = connectionListener;
            if (l != null) {
                l.onDisconnected(current);
            }
        });
    }

    @Override
    public void closeNotify() {
        enabled = false;
    }

    @Override
    public void release() {
        connected = null;
        enabled = false;
        connectStateListener = null;
        serviceConnectListener = null;
        connectionListener = null;
    }

    /** Test hook: connect calls so far. */
    public int getConnectAttempts() {
        return connectAttempts;
    }

    /** Test hook: the image bytes the watch has stored. */
    public synchronized byte[] getReceived() {
        return received.toByteArray();
    }

    // the watch's handling of one frame
    private synchronized byte[] onFrame(byte[] f) {
        switch (f[0]) {
            case 0x01:
                expectedSize = readInt(f, 1);
                received.reset();
                return new byte[]{(byte) 0x81, (byte) (expectedSize > 0 ? 0 : 1)};
            case 0x02:
                received.write(f, 1, f.length - 1);
                return null;
            case 0x03:
                CRC32 crc = new CRC32();
                crc.update(received.toByteArray());
                boolean ok = received.size() == expectedSize && (int) crc.getValue() == readInt(f, 1);
                return new byte[]{(byte) 0x83, (byte) (ok ? 0 : 1)};
            default:
                return null;
        }
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private class Io implements IBluzIO {
        private final ConcurrentLinkedQueue<Byte> answers = new ConcurrentLinkedQueue<>();

        @Override
        public int read() {
            Byte b = answers.poll();
            return b == null ? -1 : b & 0xFF;
        }

        @Override
        public int read(byte[] buf, int off, int len) {
            int n = 0;
            Byte b;
            while (n < len && (b = answers.poll()) != null) {
                buf[off + n++] = b;
            }
            return n == 0 && len > 0 ? -1 : n;
        }

        @Override
        public void write(byte[] data) throws IOException {
            if (connected == null || !enabled) {
                throw new IOException(connected == null ? "not connected" : "notify channel closed");
            }
            byte[] answer = data.length > 0 ? onFrame(data) : null;
            if (answer != null) {
                for (byte b : answer) {
                    answers.add(b);
                }
            }
        }

        @Override
        public void flush() {
        }
    }
}
