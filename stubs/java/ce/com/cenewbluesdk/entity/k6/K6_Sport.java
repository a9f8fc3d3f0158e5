// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * One activity record: start (Unix seconds), steps, distance in metres and calories in kcal.
 */
public class K6_Sport {

    private long time;
    private int steps;
    private int distance;
    private int calories;

    public K6_Sport() {
    }

    public K6_Sport(long time, int steps, int distance, int calories) {
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public long getTime() {
        return time;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    @Override
    public String toString() {
        return "K6_Sport{" +
                "time=" + time +
                ", steps=" + steps +
                ", distance=" + distance +
                ", calories=" + calories +
                '}';
    }
}
