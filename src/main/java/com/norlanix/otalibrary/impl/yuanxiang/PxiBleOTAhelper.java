package com.norlanix.otalibrary.impl.yuanxiang;

import java.util.UUID;

/**
 * Process-wide OTA settings: the 16-bit UUIDs of the OTA service and characteristics, and the
 * image with its CRC. The executers read the image from here.
 */
public class PxiBleOTAhelper {

    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";
    private static PxiBleOTAhelper instance;

    private String otaServiceUUID;
    private String otaReadWriteUUID;
    private String otaRetransmitUUID;
    private byte[] sourceFile = new byte[0];

    private PxiBleOTAhelper() {
    }

    public static synchronized PxiBleOTAhelper getInstance() {
        if (instance == null) {
            instance = new PxiBleOTAhelper();
        }
        return instance;
    }

    public void setOtaServiceUUID(String uuid) {
        otaServiceUUID = uuid;
    }

    public void setOtaReadWriteUUID(String uuid) {
        otaReadWriteUUID = uuid;
    }

    public void setOtaRetransmitUUID(String uuid) {
        otaRetransmitUUID = uuid;
    }

    public UUID getOTA128bitServiceUUID() {
        return to128bit(otaServiceUUID);
    }

    public UUID getOTA128bitReadWriteUUID() {
        return to128bit(otaReadWriteUUID);
    }

    public UUID getOTA128bitRetransmitUUID() {
        return to128bit(otaRetransmitUUID);
    }

    public void setSourceFile(byte[] sourceFile) {
        this.sourceFile = sourceFile;
    }

    public byte[] getSourceFile() {
        return sourceFile;
    }

    /**
     * CRC-16/CCITT-FALSE of the whole image, the value the device reports in its 0x17 notification.
     */
    public int getSourceFileCRC() {
        return crc16(sourceFile, sourceFile.length);
    }

    /**
     * CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) of the first len bytes.
     */
    public static int crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    // expands a 16-bit UUID with the Bluetooth base UUID
    private static UUID to128bit(String shortUuid) {
        return UUID.fromString("0000" + shortUuid.toLowerCase() + BASE_UUID_TAIL);
    }
}
