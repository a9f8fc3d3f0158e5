// Stand-in for the Actions OTA SDK's OTAManager, written from the app's call sites only.
package com.actions.aticonsota;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.factory.IBluzIO;
import com.actions.ibluz.util.RemoteStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

/**
 * Sends the OTA file over the IBluzIO in packets, one every {@link #PACKET_INTERVAL_MS} on the main
 * looper, and reports status and progress computed from the file. Frames (big-endian numbers):
 * 0x01 size(4) -> answer 0x81 status; 0x02 data; 0x03 crc32(4) -> answer 0x83 status (0 = OK).
 */
public class OTAManager {

    public static final int ERROR_FILE = 1;
    public static final int ERROR_IO = 2;
    public static final int PACKET_SIZE = 512;
    public static final long PACKET_INTERVAL_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBluzIO io;
    private volatile OTAListener listener;
    private volatile String otaFile;
    private OtaStatus status = OtaStatus.STATE_IDLE;
    private byte[] image;
    private int sent;
    private final Runnable sendNext = this::sendNext;

    public OTAManager(Context context, IBluzIO io) {
        this.io = io;
    }

    public void setOTAListener(OTAListener listener) {
        this.listener = listener;
    }

    public void setOTAFile(String path) {
        otaFile = path;
    }

    /**
     * Reads the file and asks the device to get ready; ignored while an update is running.
     */
    public void prepare() {
        handler.post(() -> {
            if (status == OtaStatus.STATE_PREPARING || status == OtaStatus.STATE_TRANSFERRING) {
                return;
            }
            setStatus(OtaStatus.STATE_PREPARING);
            try {
                image = otaFile == null ? null : Files.readAllBytes(Paths.get(otaFile));
            } catch (IOException e) {
                image = null;
            }
            if (image == null || image.length == 0) {
                error(ERROR_FILE, "OTA file missing or empty: " + otaFile);
                return;
            }
            int n = image.length;
            byte[] answer = exchange(new byte[]{0x01, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
            if (answer != null) {
                setStatus(answer[0] == (byte) 0x81 && answer[1] == 0 ? OtaStatus.STATE_PREPARED : OtaStatus.STATE_UNKNOWN);
            }
        });
    }

    public void upgrade() {
        if (status != OtaStatus.STATE_PREPARED) {
            return;
        }
        sent = 0;
        setStatus(OtaStatus.STATE_TRANSFERRING);
        handler.post(sendNext);
    }

    public void cancel() {
        handler.removeCallbacks(sendNext);
        status = OtaStatus.STATE_IDLE;
    }

    public void release() {
        cancel();
        listener = null;
    }

    private void sendNext() {
        int n = Math.min(PACKET_SIZE, image.length - sent);
        byte[] frame = new byte[n + 1];
        frame[0] = 0x02;
        System.arraycopy(image, sent, frame, 1, n);
        if (exchange(frame) == null) {
            return;
        }
        sent += n;
        OTAListener l = listener;
        if (l != null) {
            l.onWriteBytes(n);
            l.onProgress(sent, image.length);
        }
        if (sent < image.length) {
            handler.postDelayed(sendNext, PACKET_INTERVAL_MS);
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(image);
        long c = crc.getValue();
        byte[] answer = exchange(new byte[]{0x03, (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
        if (answer != null) {
            setStatus(answer[0] == (byte) 0x83 && answer[1] == 0 ? OtaStatus.STATE_TRANSFERRED : OtaStatus.STATE_UNKNOWN);
        }
    }

    // writes one frame and returns the device's two-byte answer (an empty array when it gives none), or
    // null after reporting a link error
    private byte[] exchange(byte[] frame) {
        try {
            io.write(frame);
            io.flush();
            byte[] answer = new byte[2];
            return io.read(answer, 0, 2) == 2 ? answer : new byte[]{0, 0};
        } catch (IOException e) {
            error(ERROR_IO, "OTA link error: " + e.getMessage());
            return null;
        }
    }

    private void error(int code, String message) {
        status = OtaStatus.STATE_IDLE;
        OTAListener l = listener;
        if (l != null) {
            l.onError(code, message);
        }
    }

    private void setStatus(OtaStatus status) {
        this.status = status;
        OTAListener l = listener;
        if (l != null) {
            l.onStatus(status);
        }
    }

    public interface OTAListener {
        void onStatus(OtaStatus status);

        void onAudioDataReceived(int encodeType, int numberOfChannel, byte[] data);

        void onRemoteStatusReceived(RemoteStatus remoteStatus);

        void onProgress(int completed, int total);

        void onError(int code, String error);

        void onWriteBytes(int bytes);
    }
}
