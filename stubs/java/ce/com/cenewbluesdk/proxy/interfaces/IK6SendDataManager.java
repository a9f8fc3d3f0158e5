// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.interfaces;

/**
 * Results of commands the app sent, delivered by key on the main thread.
 */
public interface IK6SendDataManager {
    <T> void addSendDataResultListener(String key, K6BleDataResult<T> listener);
}
