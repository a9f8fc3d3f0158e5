// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.sdkhelper;

import ce.com.cenewbluesdk.proxy.interfaces.IK6AnalysiDevRcvDataManager;
import ce.com.cenewbluesdk.proxy.interfaces.K6BleDataResult;

/**
 * The receive manager: data the ring sends, by key.
 */
public class K6AnalysiDevRcvDataManager extends ResultListeners implements IK6AnalysiDevRcvDataManager {

    @Override
    public <T> void addBleDataResultListener(String key, K6BleDataResult<T> listener) {
        add(key, listener);
    }
}
