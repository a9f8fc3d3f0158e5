// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.sdkhelper;

import ce.com.cenewbluesdk.proxy.interfaces.IK6SendDataManager;
import ce.com.cenewbluesdk.proxy.interfaces.K6BleDataResult;

/**
 * The send manager: results of commands the app sent, by key.
 */
public class K6SendDataManager extends ResultListeners implements IK6SendDataManager {

    @Override
    public <T> void addSendDataResultListener(String key, K6BleDataResult<T> listener) {
        add(key, listener);
    }
}
