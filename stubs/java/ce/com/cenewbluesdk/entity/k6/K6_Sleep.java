// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * One sleep segment: start (Unix seconds), type (0 awake, 1 light, 2 deep) and length in minutes.
 */
public class K6_Sleep {

    private long time;
    private int type;
    private int duration;

    public K6_Sleep() {
    }

    public K6_Sleep(long time, int type, int duration) {
        this.time = time;
        this.type = type;
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "K6_Sleep{" +
                "time=" + time +
                ", type=" + type +
                ", duration=" + duration +
                '}';
    }
}
