// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * One blood-oxygen reading: Unix seconds and SpO2 in percent.
 */
public class K6_DATA_TYPE_REAL_O2 {

    private long time;
    private int o2;

    public K6_DATA_TYPE_REAL_O2() {
    }

    public K6_DATA_TYPE_REAL_O2(long time, int o2) {
        this.time = time;
        this.o2 = o2;
    }

    public long getTime() {
        return time;
    }

    public int getO2() {
        return o2;
    }

    @Override
    public String toString() {
        return "K6_DATA_TYPE_REAL_O2{" +
                "time=" + time +
                ", o2=" + o2 +
                '}';
    }
}
