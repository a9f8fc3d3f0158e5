// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * One heart-rate reading: Unix seconds and beats per minute.
 */
public class K6_HeartStruct {

    private long time;
    private int heart;

    public K6_HeartStruct() {
    }

    public K6_HeartStruct(long time, int heart) {
        this.time = time;
        this.heart = heart;
    }

    public long getTime() {
        return time;
    }

    public int getHeart() {
        return heart;
    }

    @Override
    public String toString() {
        return "K6_HeartStruct{" +
                "time=" + time +
                ", heart=" + heart +
                '}';
    }
}
