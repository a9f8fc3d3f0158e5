// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity;

/**
 * The ring's classic Bluetooth address and name.
 */
public class BluetoothData {

    private String bleAddress;
    private String bleName;

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    @Override
    public String toString() {
        return "BluetoothData{" +
                "bleAddress='" + bleAddress + '\'' +
                ", bleName='" + bleName + '\'' +
                '}';
    }
}
