// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity;

import ce.com.cenewbluesdk.entity.k6.K6_Sleep;

import java.util.List;

/**
 * One night's sleep summary, computed from the sleep records it lists. Times are Unix seconds.
 */
public class K6_sleepData {

    private long startTime;
    private long endTime;
    private int deepMinutes;
    private int lightMinutes;
    private int awakeMinutes;
    private List<K6_Sleep> list;

    public K6_sleepData() {
    }

    public K6_sleepData(long startTime, long endTime, int deepMinutes, int lightMinutes, int awakeMinutes, List<K6_Sleep> list) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.deepMinutes = deepMinutes;
        this.lightMinutes = lightMinutes;
        this.awakeMinutes = awakeMinutes;
        this.list = list;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDeepMinutes() {
        return deepMinutes;
    }

    public int getLightMinutes() {
        return lightMinutes;
    }

    public int getAwakeMinutes() {
        return awakeMinutes;
    }

    public List<K6_Sleep> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "K6_sleepData{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", deepMinutes=" + deepMinutes +
                ", lightMinutes=" + lightMinutes +
                ", awakeMinutes=" + awakeMinutes +
                ", list=" + list +
                '}';
    }
}
