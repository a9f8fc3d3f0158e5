package com.app.bluetoothlibrary;

/**
 * Connection events of BzlOperateManager, in the order connectPrepare, onBleConnected,
 * onCharacteristicConnected, and onBleDisconnect when the link drops. A failed attempt ends with
 * onBleConnectFailed (link) or onCharacterConnectFailed (service or characteristic setup).
 */
public interface OnBleConnectStatusListener {

    /**
     * A connection attempt is about to start (also before each automatic reconnect).
     */
    void connectPrepare();

    /**
     * The GATT link is up; services are not discovered yet.
     */
    void onBleConnected(String mac, int status);

    /**
     * Services found and notifications enabled: writes work from here on.
     */
    void onCharacteristicConnected(String mac, int status);

    /**
     * The link came up but the service or characteristic setup failed.
     */
    void onCharacterConnectFailed(String mac, int reason);

    /**
     * The link could not be established.
     */
    void onBleConnectFailed(int errorCode);

    /**
     * An established link dropped or was closed.
     */
    void onBleDisconnect(String mac);
}
