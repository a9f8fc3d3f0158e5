// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * Sedentary reminder: switch and repeat days.
 */
public class K6_SittingRemind {

    private int switch_flag;
    private int repeat;

    public int getSwitch_flag() {
        return switch_flag;
    }

    public int getRepeat() {
        return repeat;
    }

    @Override
    public String toString() {
        return "K6_SittingRemind{" +
                "switch_flag=" + switch_flag +
                ", repeat=" + repeat +
                '}';
    }
}
