// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * Raise-to-wake: on/off and the daily period it is active.
 */
public class K6_DATA_TYPE_HAND_RISE_SWITCH {

    private int onoff;
    private int start_hour;
    private int start_min;
    private int end_hour;
    private int end_min;

    public int getOnoff() {
        return onoff;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public int getStart_min() {
        return start_min;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public int getEnd_min() {
        return end_min;
    }

    @Override
    public String toString() {
        return "K6_DATA_TYPE_HAND_RISE_SWITCH{" +
                "onoff=" + onoff +
                ", start_hour=" + start_hour +
                ", start_min=" + start_min +
                ", end_hour=" + end_hour +
                ", end_min=" + end_min +
                '}';
    }
}
