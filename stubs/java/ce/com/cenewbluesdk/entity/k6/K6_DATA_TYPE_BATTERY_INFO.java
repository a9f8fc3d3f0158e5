// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * Battery level in percent and whether the ring is charging.
 */
public class K6_DATA_TYPE_BATTERY_INFO {

    private int battery;
    private boolean chargerStatus;

    public K6_DATA_TYPE_BATTERY_INFO() {
    }

    public K6_DATA_TYPE_BATTERY_INFO(int battery, boolean chargerStatus) {
        this.battery = battery;
        this.chargerStatus = chargerStatus;
    }

    public int getBattery() {
        return battery;
    }

    public boolean isChargerStatus() {
        return chargerStatus;
    }

    @Override
    public String toString() {
        return "K6_DATA_TYPE_BATTERY_INFO{" +
                "battery=" + battery +
                ", chargerStatus=" + chargerStatus +
                '}';
    }
}
