/*
 * Tests the ring jobs from Dart's calls to the messages Dart gets back and the k6_ring_cache
 * preferences they write. Each test starts the app console and registers one ring at RSSI -55. It
 * uses two kinds of time: the main looper's clock, moved on by run, and real sleeps. Ring events
 * are injected with SimRing.push and then delivered by running the looper. The helpers split
 * console lines of the form "dart <- Api.method [args]" into their arguments. Data is written in
 * single-quoted JSON that q turns into real JSON.
 */
package com.melvivex.fitvibe.lucky_ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.util.SPUtils;

import ce.com.cenewbluesdk.entity.K6_sleepData;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_REAL_O2;
import ce.com.cenewbluesdk.entity.k6.K6_HeartStruct;
import ce.com.cenewbluesdk.entity.k6.K6_Sleep;
import ce.com.cenewbluesdk.entity.k6.K6_Sport;
import ce.com.cenewbluesdk.proxy.sdkhelper.SimRing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** The ring jobs, from Dart's calls on HostK6RequestApi to the messages Dart receives. */
@RunWith(RobolectricTestRunner.class)
public class ImplLuckRingTest {
    private static final String MAC = "C0:11:22:33:44:77";
    /**
     * These lists are written with single quotes and turned into real JSON by q; they are compared
     * as text, so field order matters.
     */
    private static final String HEARTS = q("[{'time':1735700000,'heart':66},{'time':1735703600,'heart':69}]");
    private static final String SLEEPS = q("[{'time':1735680000,'type':1,'duration':120}]");
    private static final String O2 = q("[{'time':1735700000,'o2':97}]");
    private static final String SPORTS = q("[{'time':1735689600,'steps':4200,'distance':2900,'calories':160}]");

    private AppConsole c;
    private SimRing ring;

    @Before
    public void setUp() {
        c = new AppConsole().start();
        ring = SimRing.add("R12M", MAC, -55);
    }

    @After
    public void tearDown() throws Exception {
        // The report delay is static, and the scan test raises it to 3000 ms; it is set back to
        // 100 ms here so it does not carry into other tests.
        SimRing.scanReportDelayMs = 100;
        call("HostK6RequestApi.disconnectRing []");
        call("HostBleReqApi.disconnect []");
    }

    @Test
    public void scanFindsRingsUntilStopped() throws Exception {
        SimRing.add("R12M", "C0:11:22:33:44:78", -70);
        SimRing.add("R12M", "C0:11:22:33:44:79", -80);
        call("HostBleReqApi.bleInit []");
        Thread.sleep(100);
        // The ring at RSSI -55 must appear among the scan results within one second of looper
        // time.
        run(1000);
        assertTrue(args("FlutterBluetoothMsgApi.scanResult").contains(q("{'name':'R12M','mac':'" + MAC + "','rssi':-55}")));

        // Reports at 3, 6 and 9 s; bleInit's own stop comes 5 + 2 s after the start, a Dart stop after 2 s.
        SimRing.scanReportDelayMs = 3000;
        // The first round relies on bleInit's own stop and the second adds a Dart stop. With
        // reports at 3 and 6 s before the 7 s stop, the first round finds this ring and then
        // C0:11:22:33:44:78. The ring at 79 would only come at 9 s. The Dart stop at 2 s comes
        // before any report, so the second round finds nothing.
        for (String stop : new String[]{"", "HostK6RequestApi.stopK6Scan []"}) {
            // Clearing the log makes each round count only its own onFind lines.
            ShadowLog.clear();
            call("HostK6RequestApi.bleInit []");
            if (!stop.isEmpty()) {
                call(stop);
            }
            Thread.sleep(100);
            run(10000);
            List<String> found = ShadowLog.getLogsForTag("ImplLuckRing").stream().map(l -> l.msg)
                    .filter(m -> m.startsWith("onFind")).collect(Collectors.toList());
            assertEquals(stop.isEmpty() ? List.of("onFindDev: " + MAC, "onFindDevList: 1",
                    "onFindDev: C0:11:22:33:44:78", "onFindDevList: 2") : List.of(), found);
        }
    }

    @Test
    public void connectThenDisconnectRing() throws Exception {
        connect();
        assertEquals(2, sent("FlutterBluetoothMsgApi.connectStart").size());
        assertEquals(List.of(q("['" + MAC + "','R12M']")), sent("FlutterBluetoothMsgApi.connected"));
        // The cache date is still unset right after connecting and holds today's date after ten
        // more seconds.
        assertEquals("", cache("k6_ring_cache_date"));
        run(10000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), cache("k6_ring_cache_date"));

        call("HostK6RequestApi.disconnectRing []");
        run(100);
        assertFalse(ring.isConnected());
        assertEquals(1, sent("FlutterBluetoothMsgApi.disconnected").size());

        // A ring out of range: connecting ends in disconnected.
        call("HostBleReqApi.disconnect []");
        // With the ring removed, connecting ends in a second disconnected and no new connected
        // message; the counts add up because the output is never cleared.
        ring.remove();
        connect();
        assertEquals(2, sent("FlutterBluetoothMsgApi.disconnected").size());
        assertEquals(1, sent("FlutterBluetoothMsgApi.connected").size());
    }

    @Test
    public void syncPushesRingDataToDartAndCache() throws Exception {
        // The same heart list is used for daily and sport hearts, which is why both k6AutoHeart
        // and k6sportResp expect HEARTS.
        AppConsole.device("ring", q("{'mac':'" + MAC + "','battery':64,'charging':true,'softwareVer':'R1.0.3','dailyHearts':")
                + HEARTS + ",\"sportHearts\":" + HEARTS + ",\"sleeps\":" + SLEEPS + ",\"o2History\":" + O2
                + ",\"sports\":" + SPORTS + "}");
        connect();
        assertEquals(List.of("[64,true]"), sent("K6BatteryRespApi.k6RingBatteryResp"));
        assertEquals(List.of(q("{'softwareVer':'R1.0.3'}")), args("K6BatteryRespApi.k6DeviceInfoResp"));
        assertEquals(List.of(HEARTS), args("K6HealthRespApi.k6AutoHeart"));
        assertEquals(List.of(HEARTS), args("K6SportsRespApi.k6sportResp"));
        assertEquals(List.of(SLEEPS), args("K6HealthRespApi.k6Sleep"));
        assertEquals(List.of(O2), args("K6HealthRespApi.k6Bo2"));
        assertEquals(List.of(SPORTS), args("K6HealthRespApi.k6SportsTotal"));
        String[][] stored = {{"k6_device_battery", q("{'battery':64,'chargerStatus':true}")},
                {"k6_device_info", q("{'softwareVer':'R1.0.3'}")}, {"k6_heart_auto_list", HEARTS},
                {"k6_sleep", SLEEPS}, {"k6_bo2_auto", O2}, {"k6_sports", SPORTS},
                {"k6_ring_functions", new Gson().toJson(ring.functions)}};
        // The key is passed as the assert message, so a failure names the cache entry.
        for (String[] s : stored) {
            assertEquals(s[0], s[1], cache(s[0]));
        }
        // k6_sleep2 holds the sleep list inside a larger object under "list".
        assertTrue(cache("k6_sleep2").contains("\"list\":" + SLEEPS));
    }

    @Test
    public void cacheAppendsOnTheSameDayAndReplacesOnANewOne() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each row holds a ring event, a cache key, a Dart method, an entity class and two records
        // a and b.
        Object[][] rows = {
                {"RCVD_Daily_Heart_k6", "k6_heart_auto_list", "k6AutoHeart", K6_HeartStruct.class, "{'time':1,'heart':60}", "{'time':2,'heart':61}"},
                {"RCVD_SLEEP_DATA_k6", "k6_sleep", "k6Sleep", K6_Sleep.class, "{'time':1,'type':1,'duration':30}", "{'time':2,'type':2,'duration':40}"},
                {"RCVD_DATA_TYPE_REAL_O2_HISTORY", "k6_bo2_auto", "k6Bo2", K6_DATA_TYPE_REAL_O2.class, "{'time':1,'o2':95}", "{'time':2,'o2':96}"},
                {"RCVD_SPORT_DATA_k6", "k6_sports", "k6SportsTotal", K6_Sport.class, "{'time':1,'steps':10,'distance':7,'calories':1}", "{'time':2,'steps':20,'distance':14,'calories':2}"}};
        // Uses the same preferences file that cache reads, so the date and lists set here are what
        // the ring handler sees.
        SPUtils sp = SPUtils.getInstance("k6_ring_cache");
        for (Object[] r : rows) {
            String a = q("[" + r[4] + "]");
            String b = q("[" + r[5] + "]");
            // With an older date, pushing a replaces the stored b, giving [a]. With today's date,
            // pushing b appends it: for hearts, [{"time":1,"heart":60},{"time":2,"heart":61}].
            // Sports rows are the exception: there the new list replaces the old, giving [b].
            sp.put("k6_ring_cache_date", "2000-01-01");
            sp.put((String) r[1], b);
            push((String) r[0], (Class<?>) r[3], a);
            assertEquals(a, cache((String) r[1]));
            sp.put("k6_ring_cache_date", today);
            push((String) r[0], (Class<?>) r[3], b);
            String expected = r[3] == K6_Sport.class ? b : q("[" + r[4] + "," + r[5] + "]");
            assertEquals(expected, cache((String) r[1]));
            List<String> sent = args("K6HealthRespApi." + r[2]);
            // The last message sent to Dart carries the same list as the cache.
            assertEquals(expected, sent.get(sent.size() - 1));
        }
    }

    @Test
    public void heartAndSpO2TestsReportTheRingsReadings() throws Exception {
        // Three readings are queued per test, but only the first two are expected: two arrive in
        // 2.5 s, and none in the 3 s after the stop.
        ring.heartTestValues.addAll(List.of(71, 74, 78));
        ring.o2TestValues.addAll(List.of(97, 98, 99));
        connect();
        String[][] tests = {{"startK6HeartTest", "K6HeartTestRespApi.k6Heart", "heart"},
                {"startK6Bo2Test", "K6Bo2TestRespApi.k6BoResp", "o2"}};
        for (String[] t : tests) {
            call("HostK6RequestApi." + t[0] + " [true]");
            run(2500);
            call("HostK6RequestApi." + t[0] + " [false]");
            run(3000);
            // Pulls the number after the field name, so {"heart":71,...} becomes "71".
            List<String> values = args(t[1]).stream().map(j -> j.replaceAll(".*\"" + t[2] + "\":(\\d+).*", "$1"))
                    .collect(Collectors.toList());
            assertEquals(t[0].contains("Heart") ? List.of("71", "74") : List.of("97", "98"), values);
        }
    }

    @Test
    public void appSportSendsEachStatusToTheRing() throws Exception {
        ring.heartTestValues.addAll(List.of(90, 95));
        connect();
        // status, the ring's status after, sport heart samples sent so far (one each 2 s while running)
        int[][] steps = {{1, 1, 2}, {2, 2, 2}, {3, 3, 4}, {0, 0, 4}, {4, 0, 4}};
        // Each step sends the status and waits 4.5 s. A status of 1 gives two samples. Status 2
        // adds none. Status 3 brings the count to four. Statuses 0 and 4 add none, and 4 leaves
        // the ring at status 0.
        for (int[] s : steps) {
            call("HostK6RequestApi.startK6Sport [7," + s[0] + ",600,2]");
            run(4500);
            assertEquals(s[1], ring.sportStatus);
            assertEquals(s[2], args("K6SportsRespApi.k6sportResp").size());
        }
        // The third argument, 600, is stored as the ring's sport duration.
        assertEquals(600, ring.sportDuration);
    }

    @Test
    public void otaReportsProgressUntilFinished() throws Exception {
        File fw = File.createTempFile("ring", ".bin");
        fw.deleteOnExit();
        Files.write(fw.toPath(), new byte[5 * 1024]);
        connect();
        // A missing firmware file gives one progress report of -1 with done false.
        call("HostK6RequestApi.startOta [true,\"/no/such/file\",\"R3.0.0\",\"md5\"]");
        run(100);
        call("HostK6RequestApi.startOta [true,\"" + fw + "\",\"R2.0.0\",\"md5\"]");
        run(500);
        // The 5 KB file is reported in five equal steps of 20; only the last one, at 100, has done
        // set.
        assertEquals(List.of("[-1,false]", "[20,false]", "[40,false]", "[60,false]", "[80,false]", "[100,true]"),
                sent("K6OtaRespApi.k6OtaProgress"));
    }

    @Test
    public void settingsReachTheRing() throws Exception {
        connect();
        call("HostK6RequestApi.detectionTimeSetting [true,false,30]");
        call("HostK6RequestApi.unitSetting [2,1,0]");
        // Booleans reach the ring as 1 and 0: auto true becomes 1, open false becomes 0, then the
        // 30 interval and the unit values 2, 1, 0 as given.
        assertEquals(List.of(1, 0, 30, 2, 1, 0), List.of(ring.heartAutoIsAuto, ring.heartAutoIsOpen,
                ring.heartAutoInterval, ring.langId, ring.distanceUnit, ring.weightUnit));
    }

    @Test
    public void readHealthDataReplaysTheCache() throws Exception {
        push("RCVD_SPORT_DATA_k6", K6_Sport.class, SPORTS);
        push("RCVD_DATA_TYPE_REAL_O2_HISTORY", K6_DATA_TYPE_REAL_O2.class, O2);
        // the daily heart list is replayed, not the last real-time reading
        push("RCVD_Daily_Heart_k6", K6_HeartStruct.class, HEARTS);
        // A real-time heart reading is pushed after the daily list, and the replay below must
        // still send the daily list.
        push("RCVD_SPORT_HEART_FOR_SHOW", K6_HeartStruct.class, q("[{'time':1735710000,'heart':90}]"));
        List<K6_Sleep> night = new Gson().fromJson(SLEEPS, TypeToken.getParameterized(ArrayList.class, K6_Sleep.class).getType());
        SimRing.push("RCVD_K6_SLEEP_DATA", new K6_sleepData(1735680000, 1735687200, 0, 120, 0, night));
        // Delivers the pushed events, then clears the output so only readHealthData's messages are
        // compared.
        run(0);
        c.output().clear();
        call("HostK6RequestApi.readHealthData []");
        // The sleep night runs from 1735680000 to 1735687200, 7200 s, all of it reported as 120
        // light minutes.
        String sleep = q("{'startTime':1735680000,'endTime':1735687200,'deepMinutes':0,'lightMinutes':120,'awakeMinutes':0,'list':")
                + SLEEPS + "}";
        // The replay is framed by processStart and processFinish. In between come sports, hearts,
        // O2 and sleep, in that order, each as one JSON-string argument.
        assertEquals(List.of("FlutterCommonDataMsgApi.processStart []", "K6HealthRespApi.k6SportsTotal " + str(SPORTS),
                "K6HealthRespApi.k6AutoHeart " + str(HEARTS), "K6HealthRespApi.k6Bo2 " + str(O2),
                "K6HealthRespApi.k6Sleep " + str(sleep), "FlutterCommonDataMsgApi.processFinish []"), c.sent(""));
    }

    private void connect() throws Exception {
        call("HostBleReqApi.startConnect [\"" + MAC + "\",\"R12M\"]");
        run(1500);
    }

    private void call(String apiArgs) throws Exception {
        c.exec("call " + apiArgs);
    }

    /**
     * Moves the main looper's clock on by ms and runs every task due by then; run(0) runs only
     * what is already due.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void push(String key, Class<?> type, String json) {
        // Builds an ArrayList of the given entity type from the JSON, so the ring event carries
        // typed objects as the ring would send them.
        SimRing.push(key, new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType()));
        run(0);
    }

    /** The arguments of each message Dart got on this API method, as a JSON array. */
    private List<String> sent(String apiMethod) {
        // The trailing space keeps a method name from also matching a longer name that starts with
        // it. Cutting at the first '[' keeps only the argument array.
        return c.output().stream().filter(l -> l.startsWith("dart <- " + apiMethod + " "))
                .map(l -> l.substring(l.indexOf('['))).collect(Collectors.toList());
    }

    /** The first argument of each message Dart got on this API method. */
    private List<String> args(String apiMethod) {
        return sent(apiMethod).stream().map(l -> {
            JsonElement a = JsonParser.parseString(l).getAsJsonArray().get(0);
            // A string argument is unwrapped to its text, so a JSON payload sent as one string
            // compares directly with HEARTS and the other constants.
            return a.isJsonPrimitive() ? a.getAsString() : a.toString();
        }).collect(Collectors.toList());
    }

    private static String cache(String key) {
        return SPUtils.getInstance("k6_ring_cache").getString(key);
    }

    private static String str(String json) {
        // Gson quotes and escapes the JSON text as a string, so str("[1]") gives ["[1]"], the form
        // in which the payload appears in a message.
        return "[" + new Gson().toJson(json) + "]";
    }

    private static String q(String s) {
        // Turns {'a':1} into {"a":1}; a single quote inside a value would be swapped as well.
        return s.replace('\'', '"');
    }
}
