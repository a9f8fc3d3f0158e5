// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.sdkhelper;

/**
 * Firmware transfer to the linked ring. Progress (percent) comes on RCVD_OTA_PROGRESS_k6; -1 means
 * the update failed.
 */
public class Transfer {

    static final String KEY_OTA_PROGRESS = "RCVD_OTA_PROGRESS_k6";

    private final BluetoothHelper helper;

    Transfer(BluetoothHelper helper) {
        this.helper = helper;
    }

    /**
     * filePath: the firmware file on the phone; version: the version the ring reports after the
     * update. md5 is not checked.
     */
    public void otaUpgrade(String filePath, String version, String md5) {
        SimRing ring = helper.connectedRing();
        if (ring == null) {
            helper.post(null, 0, () -> helper.deliver(KEY_OTA_PROGRESS, -1));
            return;
        }
        ring.ota(filePath, version);
    }
}
