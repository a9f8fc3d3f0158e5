// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

import java.util.List;

/**
 * Do-not-disturb setting: the switch and its periods (minutes of the day, start and end pairs).
 */
public class K6NoDisturbSummary {

    private int swit;
    private List<Integer> list;

    public int getSwit() {
        return swit;
    }

    public List<Integer> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "K6NoDisturbSummary{" +
                "swit=" + swit +
                ", list=" + list +
                '}';
    }
}
