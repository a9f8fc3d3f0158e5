/*
 * Tests the host control APIs against one simulated watch. setUp adds and connects it before each
 * test and clears the console, so each test sees only its own traffic; tearDown disconnects. Each
 * test configures the watch's readings and timings, makes host calls or fires watch events, and
 * waits in simulated time. It then compares the messages sent to Flutter, read with c.sent(""),
 * against the expected order. The measurement tests check polling until code 1 and the final
 * testFinish. The others check that writes reach the watch's fields and that answers come back.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimPeripheral;
import com.melvivex.fitvibe.sim.SimWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Live measurements, find watch, heart alert, watch events, sports and system control. */
@RunWith(RobolectricTestRunner.class)
public class ControlApiImplTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private AppConsole c;
    private SimWatch watch;

    @Before
    public void setUp() throws Exception {
        c = new AppConsole().start();
        c.exec("device watch {\"name\":\"YAK-W58\",\"mac\":\"" + MAC + "\"}");
        c.exec("call HostBleReqApi.startConnect [\"" + MAC + "\",\"YAK-W58\"]");
        // Waits so the connection is up before the watch is looked up and used.
        c.exec("wait 200");
        watch = (SimWatch) SimPeripheral.ALL.get(MAC);
        // Drops the connect traffic so it is not part of what the tests compare.
        c.output().clear();
    }

    @After
    public void tearDown() throws Exception {
        c.exec("call HostBleReqApi.disconnect []");
    }

    /** Polled every second until code 1; then testFinish, and the poll timer stops. */
    @Test
    public void heartTestPollsUntilCodeOne() throws Exception {
        // With a 1 s measurement, the watch answers 0,0 until the measurement is done, then code 1
        // with the rate 72.
        watch.configure("{\"heartRate\":72,\"measureMillis\":1000}");
        c.exec("call HostTestControlReqApi.startHeartTest [true]");
        c.exec("wait 4200");
        List<String> lines = c.sent("");
        int n = lines.size();
        // Over 4.2 s there must be at least three messages: one or more 0,0 polls, then the result
        // and testFinish.
        assertTrue(lines.toString(), n >= 3);
        assertEquals(Arrays.asList("FlutterTestControlMsgApi.heartTestResp [1,72]", "FlutterTestControlMsgApi.testFinish []"),
                lines.subList(n - 2, n));
        // Every line before the last two must be the unfinished answer.
        for (String line : lines.subList(0, n - 2)) {
            assertEquals("FlutterTestControlMsgApi.heartTestResp [0,0]", line);
        }
    }

    /** A test started twice polls on one timer, which stop ends. */
    @Test
    public void restartedTestStopsPolling() throws Exception {
        // A 60 s measurement cannot finish within the test, so any message after the clear would
        // come from a timer that is still running.
        watch.configure("{\"measureMillis\":60000}");
        c.exec("call HostTestControlReqApi.startHeartTest [true]");
        // A second start must not leave a second poll timer that the stop would miss.
        c.exec("call HostTestControlReqApi.startHeartTest [true]");
        c.exec("call HostTestControlReqApi.startHeartTest [false]");
        c.output().clear();
        c.exec("wait 2500");
        // 2.5 s spans more than two one-second polls, yet nothing may be sent.
        assertEquals(Arrays.asList(), c.sent(""));
    }

    @Test
    public void otherTestsEndOnCodeOne() throws Exception {
        // With measureMillis 0, the result is ready at the first poll, so within 1.3 s each test
        // answers code 1 with its values and then testFinish.
        watch.configure("{\"measureMillis\":0,\"bloodOxygen\":97,\"systolic\":125,\"diastolic\":82,\"bodyTemperature\":36.8}");
        String[][] table = {
                {"startBloodTest", "bloodTestResp [1,97]"},
                {"startBloodPressureTest", "bloodPressureTestResp [1,125,82]"},
                {"startTemperatureTest", "temperatureTestResp [1,36.8]"},
        };
        for (String[] row : table) {
            c.exec("call HostTestControlReqApi." + row[0] + " [true]");
            c.exec("wait 1300");
            assertEquals(Arrays.asList("FlutterTestControlMsgApi." + row[1], "FlutterTestControlMsgApi.testFinish []"), c.sent(""));
        }
    }

    @Test
    public void ecgSendsDataResultAndRisk() throws Exception {
        // Heart rate 110 with a 2 s ECG. After 2 s of looper time the test expects a start answer,
        // two samples, the code 1 result, testFinish and then a risk message as JSON.
        watch.configure("{\"heartRate\":110,\"ecgMillis\":2000}");
        c.exec("call HostTestControlReqApi.startEcgTest [true]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList(
                "FlutterTestControlMsgApi.ecgTestResp [0,0,0,0]",
                "FlutterTestControlMsgApi.ecgDataToApp [[110.0]]",
                "FlutterTestControlMsgApi.ecgDataToApp [[110.0]]",
                "FlutterTestControlMsgApi.ecgTestResp [1,110,400,50]",
                "FlutterTestControlMsgApi.testFinish []",
                "FlutterEcgRiskInfoMsgApi.ecgRiskInfo [\"{\\\"riskType\\\":2,\\\"riskLevel\\\":1,\\\"commandType\\\":20}\"]"),
                c.sent(""));
    }

    @Test
    public void findWatchAndHeartAlertWriteAndRead() throws Exception {
        c.exec("call HostControlHeartAndBloPressureReqApi.findWatch [true]");
        c.exec("call HostControlHeartAndBloPressureReqApi.readFindWatchConfig []");
        c.exec("call HostControlHeartAndBloPressureReqApi.heartAlert [false]");
        c.exec("call HostControlHeartAndBloPressureReqApi.readHeartAlertConfig []");
        // Each write answers status 0 with the written value, and each read returns the stored
        // setting.
        assertEquals(Arrays.asList(
                "FlutterHeartAndBloPressureMsgApi.findWatchWriteResponse [0,true]",
                "FlutterHeartAndBloPressureMsgApi.findWatchResponse [true]",
                "FlutterHeartAndBloPressureMsgApi.heartAlertWriteResponse [0,true]",
                "FlutterHeartAndBloPressureMsgApi.heartAlertResponse [false]"), c.sent(""));
        // The find-watch write must set the watch's findingWatch flag.
        assertTrue(watch.findingWatch);
    }

    @Test
    public void watchFindsPhoneAndTakesPicture() {
        // These events start on the watch side; c.idle(0) lets them be delivered before the test
        // reads what reached Flutter.
        watch.findPhone(true);
        watch.takePicture(2);
        c.idle(0);
        assertEquals(Arrays.asList("WatchFindPhoneMsgApi.finding [true]", "FlutterTakePictureMsgApi.takePictureResp [2]"),
                c.sent(""));
    }

    @Test
    public void sportsControlAnswersSportsResp() throws Exception {
        // Sends status 1 and then status 4 for type 3. The regexes check status and type in the
        // first sportsResp and status in the second.
        c.exec("call HostSportsReqApi.sportsControl [1, 3]");
        c.exec("call HostSportsReqApi.sportsControl [4, 3]");
        List<String> lines = c.sent("");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("FlutterSportsMsgApi.sportsResp .*\"status\":1,.*\"type\":3,.*"));
        assertTrue(lines.get(1), lines.get(1).matches("FlutterSportsMsgApi.sportsResp .*\"status\":4,.*"));
    }

    @Test
    public void sysControlReachesWatch() throws Exception {
        c.exec("call HostSystemControl.sysControl [2]");
        // The value 2 must reach the watch's systemControl field unchanged.
        assertEquals(2, watch.systemControl);
    }
}
