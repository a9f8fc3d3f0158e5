// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.sdkhelper;

import ce.com.cenewbluesdk.proxy.interfaces.K6BleDataResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners by key; each key keeps every listener added to it, in order.
 */
class ResultListeners {

    private final Map<String, List<K6BleDataResult<?>>> listeners = new ConcurrentHashMap<>();

    void add(String key, K6BleDataResult<?> listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Hands the payload to every listener of the key. The listener's answer is not used.
     */
    @SuppressWarnings("unchecked")
    void deliver(String key, Object payload) {
        List<K6BleDataResult<?>> list = listeners.get(key);
        if (list == null) {
            return;
        }
        for (K6BleDataResult<?> listener : list) {
            ((K6BleDataResult<Object>) listener).bleDataResult(payload);
        }
    }
}
