/*
 * Runs health-data syncs through the simulated watch and checks which messages reach Dart, in what
 * order, and on which channels. connect() defines a watch with record arrays and connects to it.
 * sent() then collects only the Dart-bound lines produced since its last call, and methods()
 * reduces those lines to bare method names. The tests check the W37 payloads in full, the W38
 * sleep padding, the read queue for each model name, that a second request is ignored while a sync
 * runs, and what Dart receives when the link is missing or drops during a sync.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Health data sync (HostDataReqApi.getHealthData) and activity records, against the simulated watch. */
@RunWith(RobolectricTestRunner.class)
public class DataApiImplTest {
    /**
     * The JSON quotes are part of the constant, so it can go straight into both the watch JSON and
     * the call's argument list.
     */
    private static final String MAC = "\"C0:11:22:33:44:66\"";
    /**
     * This JSON fragment is spliced after name and mac in the watch definition, and the expected
     * W37 payloads come from these values: for example, totalStep 350 is 100 + 250.
     */
    private static final String RECORDS = "\"heartRates\":[70,75],\"bloodOxygens\":[97],\"bloodPressures\":[[118,78]],"
            + "\"steps\":[100,250],\"temperatures\":[36.4],\"roomTemperatures\":[24.5],\"sleep\":[2,1,3],"
            + "\"motion\":[3,10,40],\"rri\":[820,810]";
    private AppConsole c;

    @Before
    public void setUp() throws Exception {
        c = new AppConsole().start();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the link after each test, whether or not the test connected.
        c.exec("call HostBleReqApi.disconnect []");
    }

    private void connect(String name, String records) throws Exception {
        // Defines the simulated watch from the name, the MAC and the record fragment before any
        // connect is attempted.
        c.exec("device watch {\"name\":\"" + name + "\",\"mac\":" + MAC + "," + records + "}");
        c.exec("call HostBleReqApi.startConnect [" + MAC + ",\"" + name + "\"]");
        c.exec("wait 200");
        // Clears the console after the 200 ms connect wait, so the first sent() holds only sync
        // traffic and no connect events.
        c.output().clear();
    }

    /** Messages to Dart since the last call, "Api.method [args]", without FlutterBluetoothMsgApi's. */
    private List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (String line : c.output()) {
            if (line.startsWith("dart <- ") && !line.contains("FlutterBluetoothMsgApi")) {
                // substring(8) removes the 8-character "dart <- " prefix and keeps "Api.method
                // [args]".
                lines.add(line.substring(8));
            }
        }
        // Clearing here means each call returns only the lines produced since the previous call.
        c.output().clear();
        return lines;
    }

    private static List<String> methods(List<String> lines) {
        List<String> names = new ArrayList<>();
        for (String line : lines) {
            // Takes the text between the first '.' and the first space:
            // "FlutterCommonDataMsgApi.processStart []" gives "processStart".
            names.add(line.substring(line.indexOf('.') + 1, line.indexOf(' ')));
        }
        return names;
    }

    @Test
    public void w37SyncSendsRecordsOnW37Channels() throws Exception {
        connect("YAK-W37", RECORDS);
        c.exec("call HostDataReqApi.getHealthData [\"YAK-W37\"]");
        // Sleep [2,1,3] yields one minute each of deep, light and REM sleep, totalSleep 3, and
        // getUp at 22:03, three minutes after the 22:00 start. The motion array [3,10,40] is
        // passed on unchanged after the summary.
        assertEquals(Arrays.asList(
                "FlutterCommonDataMsgApi.processStart []",
                "FlutterDataMsgApi.responseSportsTotal [1,{\"totalStep\":350,\"totalKal\":14,\"totalDistance\":245}]",
                "FlutterW37DataMsgApi.responseW37HeartData [7,[70,75]]",
                "FlutterW37DataMsgApi.responseW37BloodOxData [8,[97]]",
                "FlutterW38DataMsgApi.responseBloodPressureData [12,[{\"systolic\":118,\"diastolic\":78}]]",
                "FlutterW37DataMsgApi.responseW37StepData [10,[100,250]]",
                "FlutterW37DataMsgApi.responseW37SleepData [3,{\"startSleep\":\"22:00\",\"getUp\":\"22:03\","
                        + "\"deepSleep\":\"0:01\",\"lightSleep\":\"0:01\",\"remTime\":\"0:01\",\"sleepQuality\":66,"
                        + "\"wakeUpCount\":0,\"totalSleep\":3,\"deepLen\":1,\"lightLen\":1,\"remLen\":1},[3,10,40]]",
                "FlutterW37DataMsgApi.responseW37TempData [9,[36.4]]",
                "FlutterW37DataMsgApi.responseW37RoomTempData [13,[24.5]]",
                "FlutterW37DataMsgApi.responseW37RriData [15,[820,810]]",
                "FlutterCommonDataMsgApi.processFinish []"), sent());
    }

    /** W38: minutes padded (or cut) to 720; the summary's lengths are the outcome's "H:MM" in minutes. */
    @Test
    public void w38SleepIs720MinutesWithTotalsFromOutcome() throws Exception {
        // Both lengths put 135 minutes of 1, 220 of 2 and 50 of 3 in the first 405 entries. With
        // 405 the array is padded with zeros to 720; with 800 the trailing zeros are cut at 720.
        // The summary is the same both times: 2:15 = 135, 3:40 = 220, 0:50 = 50, total 405.
        for (int nights : new int[]{405, 800}) {
            int[] sleep = new int[nights];
            Arrays.fill(sleep, 0, 135, 1);
            Arrays.fill(sleep, 135, 355, 2);
            Arrays.fill(sleep, 355, 405, 3);
            connect("W38", "\"sleep\":" + Arrays.toString(sleep));
            c.exec("call HostDataReqApi.getHealthData [\"W38\"]");
            // Finds the W38 sleep line among all the sync messages; get() fails the test if no
            // such line is sent.
            String line = sent().stream().filter(l -> l.contains("responseW38SleepData")).findFirst().get();
            assertTrue(line.startsWith("FlutterW38DataMsgApi.responseW38SleepData [11,"
                    + Arrays.toString(Arrays.copyOf(sleep, 720)).replace(" ", "") + ",{"));
            assertTrue(line, line.endsWith("\"deepSleep\":\"2:15\",\"lightSleep\":\"3:40\",\"remTime\":\"0:50\","
                    + "\"sleepQuality\":45,\"wakeUpCount\":0,\"totalSleep\":405,\"deepLen\":135,\"lightLen\":220,\"remLen\":50}]"));
            // Disconnects so that the next pass can define and connect a watch with the longer
            // array.
            c.exec("call HostBleReqApi.disconnect []");
        }
    }

    /** Each model family's queue (read order) and the channel each answer goes to. */
    @Test
    public void eachFamilyQueuesAndRoutes() throws Exception {
        // The link is to a YAK-W58, but each request below names another model, so the queue
        // follows the name passed to getHealthData and not the connected device.
        connect("YAK-W58", RECORDS);
        // Every family except YAK-W37 starts with this prefix; the W37 row leaves out
        // responseHealthData.
        String start = "processStart,responseSportsTotal,responseHealthData,";
        String[][] table = {
                {"YAK-W58", start + "responseW51HeartData,responseW51BloodOxData,responseW38StepData,responseW51TempData"},
                {"YAK-W53", start + "responseW51HeartData,responseW51BloodOxData,responseW38StepData,responseW38SleepData,"
                        + "responseW37RoomTempData,responseBloodPressureData"},
                {"W68", start + "responseW51HeartData,responseW51BloodOxData,responseYAKA6SleepData,responseW38SleepData,"
                        + "responseW51TempData,responseW37RoomTempData,responseW38StepData"},
                {"W53A", start + "responseW51HeartData,responseW51BloodOxData,responseW38SleepData,responseW51TempData,"
                        + "responseW37RoomTempData,responseW38StepData"},
                {"W38", start + "responseW38HeartData,responseW38BloodOxData,responseW38StepData,responseBloodPressureData,"
                        + "responseW38SleepData"},
                {"YAKA6", start + "responseYAKA6SleepData"},
                {"A9", start + "responseHeartData,responseBloodOxData,responseStepData,responseSleepData"},
                {"YAK-W37", "processStart,responseSportsTotal,responseW37HeartData,responseW37BloodOxData,"
                        + "responseBloodPressureData,responseW37StepData,responseW37SleepData,responseW37TempData,"
                        + "responseW37RoomTempData,responseW37RriData"},
        };
        for (String[] row : table) {
            c.exec("call HostDataReqApi.getHealthData [\"" + row[0] + "\"]");
            // Each row must match its read order exactly, with processFinish last; row[0] names
            // the failing model in the assertion message.
            assertEquals(row[0], row[1] + ",processFinish", String.join(",", methods(sent())));
        }
        // an unknown model gets an empty queue: nothing is read
        c.exec("call HostDataReqApi.getHealthData [\"X1\"]");
        // Only processStart arrives for the unknown model; no processFinish follows.
        assertEquals(Collections.singletonList("processStart"), methods(sent()));
    }

    @Test
    public void busySyncIgnoresSecondRequest() throws Exception {
        connect("W38", RECORDS);
        // Both requests are issued before idle(0), so the second one arrives while the W38 sync is
        // still running.
        c.call("HostDataReqApi.getHealthData", "[\"W38\"]");
        c.call("HostDataReqApi.getHealthData", "[\"YAK-W37\"]");
        c.idle(0);
        List<String> names = methods(sent());
        // A single processStart and a single responseSportsTotal show that the second request
        // started no second sync.
        assertEquals(1, Collections.frequency(names, "processStart"));
        assertEquals(1, Collections.frequency(names, "responseSportsTotal"));
        assertEquals("processFinish", names.get(names.size() - 1));
        // the running W38 queue keeps its own channels
        assertTrue(names.toString(), names.contains("responseW38HeartData") && names.stream().noneMatch(n -> n.contains("W37")));
    }

    /** Every sync command code the watch answers with maps back to its own option. */
    @Test
    public void syncCodesMapBackToTheirOptions() {
        for (EnDataSyncOption option : EnDataSyncOption.values()) {
            assertEquals(option, EnDataSyncOption.getEnDataOption(option.getCommandType()));
        }
    }

    @Test
    public void disconnectedSyncReportsError() throws Exception {
        // With no connection, the sync sends only error [0] and no processStart.
        c.exec("call HostDataReqApi.getHealthData [\"W38\"]");
        assertEquals(Collections.singletonList("FlutterCommonDataMsgApi.error [0]"), sent());
        // a link lost mid-queue drops the rest; the pending timeout finishes the task
        connect("W38", RECORDS);
        c.call("HostDataReqApi.getHealthData", "[\"W38\"]");
        c.call("HostBleReqApi.disconnect", "[]");
        c.idle(0);
        // The 4000 ms advance lets the pending read time out, which sends processFinish after
        // processStart with nothing in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(Arrays.asList("processStart", "processFinish"), methods(sent()));
    }
}
