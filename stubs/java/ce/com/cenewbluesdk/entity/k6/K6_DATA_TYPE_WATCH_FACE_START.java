// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * Answer to a watch-face transfer start; timeOut set when the ring did not answer in time.
 */
public class K6_DATA_TYPE_WATCH_FACE_START {

    private boolean timeOut;

    public boolean isTimeOut() {
        return timeOut;
    }

    @Override
    public String toString() {
        return "K6_DATA_TYPE_WATCH_FACE_START{" +
                "timeOut=" + timeOut +
                '}';
    }
}
