// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.sdkhelper;

/**
 * Commands to the linked ring. Without a link a command goes nowhere.
 */
public class SendBlueData {

    private final BluetoothHelper helper;

    SendBlueData(BluetoothHelper helper) {
        this.helper = helper;
    }

    /**
     * Asks the ring to send its stored data.
     */
    public void sendSyncInfo() {
        SimRing ring = helper.connectedRing();
        if (ring != null) {
            ring.sync();
        }
    }

    /**
     * 1 starts a heart-rate test, 0 stops it.
     */
    public void sendHeartRateSwitch(int onOff) {
        SimRing ring = helper.connectedRing();
        if (ring != null) {
            ring.heartTest(onOff);
        }
    }

    /**
     * 1 starts a blood-oxygen test, 0 stops it.
     */
    public void sendBloodOxygenDetection(int onOff) {
        SimRing ring = helper.connectedRing();
        if (ring != null) {
            ring.o2Test(onOff);
        }
    }

    /**
     * status: 1 start, 2 pause, 3 resume, 0 end.
     */
    public void sendAppSport(int sportType, int status, int sportDuration, int stepInterval) {
        SimRing ring = helper.connectedRing();
        if (ring != null) {
            ring.appSport(sportType, status, sportDuration, stepInterval);
        }
    }

    public void sendHeartAutoSwitch(int isAuto, int isOpen, int interval) {
        SimRing ring = helper.connectedRing();
        if (ring != null) {
            ring.heartAutoIsAuto = isAuto;
            ring.heartAutoIsOpen = isOpen;
            ring.heartAutoInterval = interval;
        }
    }

    public void sendUnitSetting(int langId, int distanceUnit, int weightUnit) {
        SimRing ring = helper.connectedRing();
        if (ring != null) {
            ring.langId = langId;
            ring.distanceUnit = distanceUnit;
            ring.weightUnit = weightUnit;
        }
    }
}
