// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity;

/**
 * A ring found by a scan.
 */
public class MyBleDevice {

    private String name;
    private String mac;
    private int rssi;

    public MyBleDevice() {
    }

    public MyBleDevice(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "MyBleDevice{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
