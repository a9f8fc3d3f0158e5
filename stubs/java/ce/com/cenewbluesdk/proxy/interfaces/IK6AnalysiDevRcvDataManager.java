// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.interfaces;

/**
 * Data the ring sends, delivered by key on the main thread. A key keeps every listener added to it.
 */
public interface IK6AnalysiDevRcvDataManager {
    <T> void addBleDataResultListener(String key, K6BleDataResult<T> listener);
}
