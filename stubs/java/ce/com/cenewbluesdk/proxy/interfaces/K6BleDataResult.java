// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.interfaces;

/**
 * Receives one payload of the type its key carries. The app always returns false.
 */
public interface K6BleDataResult<T> {
    boolean bleDataResult(T t);
}
