package com.app.bluetoothlibrary;

/**
 * Scan events of BzlOperateManager.startScanBleDevice.
 */
public interface SearchListener {

    void onSearchStart();

    void onDeviceFounded(SearchResultBean bean);

    /**
     * The scan ended, by its timeout or by stopScan.
     */
    void onSearchStopped();
}
