// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.interfaces;

import android.bluetooth.le.ScanResult;

import ce.com.cenewbluesdk.entity.MyBleDevice;

import java.util.List;

/**
 * Scan reports, on the main thread: each ring found, then the list of rings found so far in this scan.
 */
public interface OnScanDevListener {
    void onFindDev(ScanResult result);

    void onFindDevList(ScanResult result, List<MyBleDevice> devList, MyBleDevice device);
}
