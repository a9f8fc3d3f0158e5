package com.app.bluetoothlibrary;

/**
 * One device found by a scan. An unnamed device has the name "NULL".
 */
public class SearchResultBean {
    private String name;
    /**
     * The BluetoothDevice address, which is also the device MAC.
     */
    private String mac;
    public int rssi;

    public SearchResultBean(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    /**
     * The same value as getMac().
     */
    public String getAddress() {
        return mac;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "SearchResultBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
