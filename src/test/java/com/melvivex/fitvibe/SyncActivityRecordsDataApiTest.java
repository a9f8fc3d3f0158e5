/*
 * Tests the request method of the SyncActivityRecordsDataApi channel, using the main looper's
 * shadow clock for timing. idle advances that clock. replies keeps only console lines that name
 * the request, so connect traffic and other output are ignored. With no watch, a request fails
 * with code 500 exactly 5 s after it was made. With a connected simulated watch, it is answered
 * with three lists that follow the watch's step values.
 */
package com.melvivex.fitvibe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityRecordsDataApiTest {
    private static final String REQUEST = "com.melvivex.fitvibe.SyncActivityRecordsDataApi.request";

    /** Unanswered, request fails with 500 after 5 s; answered, it replies once with [steps, calories, distance]. */
    @Test
    public void requestTimesOutOrRepliesWithTheWatchRecords() throws Exception {
        AppConsole c = new AppConsole().start();
        c.exec("method com.melvivex.fitvibe.SyncActivityRecordsDataApi request");
        // No reply at 4.9 s; the next 100 ms reaches the 5 s limit.
        idle(4900);
        assertEquals(Arrays.asList(), replies(c));
        idle(100);
        assertEquals(Arrays.asList("error: " + REQUEST + " 500 超时"), replies(c));

        // Three step values on the watch. The reply must be the steps followed by [4,8,12] and
        // [70,140,210], which is 4 and 70 per 100 steps.
        AppConsole.device("watch", "{\"name\":\"YAK-W58\",\"mac\":\"C0:11:22:33:44:57\",\"steps\":[100,200,300]}");
        c.exec("call HostBleReqApi.startConnect [\"C0:11:22:33:44:57\",\"YAK-W58\"]");
        c.exec("method com.melvivex.fitvibe.SyncActivityRecordsDataApi request");
        idle(5000);
        c.exec("call HostBleReqApi.disconnect []");
        // The earlier timeout line is still in the output, so both lines are expected in order.
        assertEquals(Arrays.asList("error: " + REQUEST + " 500 超时",
                "reply <- " + REQUEST + " [[100,200,300],[4,8,12],[70,140,210]]"), replies(c));
    }

    /** A second request before the first is answered: both get the records, or both time out 5 s after the second. */
    @Test
    public void overlappingRequestsAreEachAnswered() throws Exception {
        AppConsole c = new AppConsole().start();
        String[] request = {"request"};
        c.method("com.melvivex.fitvibe.SyncActivityRecordsDataApi", request);
        // The second request comes 3 s after the first. Both time out 5 s after the second, 8 s
        // after the first, so nothing has arrived by 7.9 s.
        idle(3000);
        c.method("com.melvivex.fitvibe.SyncActivityRecordsDataApi", request);
        idle(4900);
        assertEquals(Arrays.asList(), replies(c));
        idle(100);
        assertEquals(Arrays.asList("error: " + REQUEST + " 500 超时", "error: " + REQUEST + " 500 超时"), replies(c));

        // Clears the output so the answered round is checked on its own.
        c.output().clear();
        AppConsole.device("watch", "{\"name\":\"YAK-W58\",\"mac\":\"C0:11:22:33:44:57\",\"steps\":[100]}");
        c.exec("call HostBleReqApi.startConnect [\"C0:11:22:33:44:57\",\"YAK-W58\"]");
        c.method("com.melvivex.fitvibe.SyncActivityRecordsDataApi", request);
        // Two back-to-back requests to a connected watch; each must get the same records line.
        c.method("com.melvivex.fitvibe.SyncActivityRecordsDataApi", request);
        idle(5000);
        c.exec("call HostBleReqApi.disconnect []");
        String records = "reply <- " + REQUEST + " [[100],[4],[70]]";
        assertEquals(Arrays.asList(records, records), replies(c));
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> replies(AppConsole c) {
        List<String> found = new ArrayList<>();
        for (String line : c.output()) {
            if (line.contains(REQUEST)) {
                found.add(line);
            }
        }
        return found;
    }
}
