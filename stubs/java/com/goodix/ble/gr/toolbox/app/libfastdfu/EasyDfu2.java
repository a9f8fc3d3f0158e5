// Stand-in for the Goodix fast DFU library's EasyDfu2, written from the app's call sites only.
package com.goodix.ble.gr.toolbox.app.libfastdfu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simulates a copy-mode DFU without BLE: the image is read from the stream, then sent in chunks of
 * {@link #CHUNK_SIZE} bytes, one every {@link #CHUNK_INTERVAL_MS} on the main looper, with the
 * percentage of bytes sent as progress. An unreadable or empty stream is an error.
 */
public class EasyDfu2 {

    public static final int CHUNK_SIZE = 244;
    public static final long CHUNK_INTERVAL_MS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuProgressCallback listener;

    public void setListener(DfuProgressCallback listener) {
        this.listener = listener;
    }

    public void startDfuInCopyMode(Context context, BluetoothDevice device, InputStream image, int copyAddress) {
        byte[] data = readAll(image);
        handler.post(() -> {
            if (data == null || data.length == 0) {
                listener.onDfuError("DFU failed", new Error("no firmware data to send"));
                return;
            }
            listener.onDfuStart();
            sendChunk(data, 0, -1);
        });
    }

    private void sendChunk(byte[] data, int sent, int lastPercent) {
        int now = Math.min(sent + CHUNK_SIZE, data.length);
        int percent = (int) (now * 100L / data.length);
        if (percent != lastPercent) {
            listener.onDfuProgress(percent);
        }
        if (now < data.length) {
            handler.postDelayed(() -> sendChunk(data, now, percent), CHUNK_INTERVAL_MS);
        } else {
            listener.onDfuComplete();
        }
    }

    private static byte[] readAll(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
