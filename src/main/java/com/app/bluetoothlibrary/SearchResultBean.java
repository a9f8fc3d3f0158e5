package com.app.bluetoothlibrary;

/**
 * One device found by a scan. An unnamed device has the name "NULL".
 */
public class SearchResultBean {
    private String name;
    /**
     * The BluetoothDevice address.
     */
    private String address;
    /**
     * The device MAC (the same value as address for BLE devices).
     */
    private String mac;
    public int rssi;

    public SearchResultBean(String name, String address, String mac, int rssi) {
        this.name = name;
        this.address = address;
        this.mac = mac;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "SearchResultBean{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", mac='" + mac + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
