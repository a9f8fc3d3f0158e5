/*
 * Sends the watch setting calls from Dart through the app to a simulated YAK-W58 and checks the
 * Flutter replies and the values the watch stored. connect() can build a watch that ignores one
 * command, so the tests can check timeouts. run() issues calls and clock advances and returns the
 * Dart lines they produced. assertInOrder() checks that the expected lines appear in order. The
 * tests cover the handshake time, read-after-write round trips, writes held back until the next
 * batch, the per-model auto-collect reads, TCM and SOS, and the queue rules: which calls are
 * dropped while a request is pending, the 2 s timeout, and contact debouncing.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimPeripheral;
import com.melvivex.fitvibe.sim.SimWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

/** The watch setting jobs, Dart -> SettingApiImpl -> simulated watch -> Flutter messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingApiImplTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private AppConsole c;
    private SimWatch watch;

    /** Starts the app with a YAK-W58 (the watch ignores frames of command `silent`) and connects. */
    private void connect(String json, int silent) throws Exception {
        c = new AppConsole().start();
        // This anonymous watch drops any frame whose first byte is 1 and whose third byte equals
        // silent. Frames shorter than 3 bytes, or with another first byte, always reach the normal
        // handler.
        watch = new SimWatch("YAK-W58", MAC) {
            @Override
            public void onWrite(UUID characteristic, byte[] value) {
                if (value.length < 3 || value[0] != 1 || value[2] != silent) {
                    super.onWrite(characteristic, value);
                }
            }
        };
        // configure(json) applies the test's initial watch state before register() exposes the
        // watch.
        watch.configure(json).register();
        c.exec("call HostBleReqApi.startConnect [\"" + MAC + "\",\"YAK-W58\"]");
        // dart(0) scans everything since start, so the connect must have finished within the
        // startConnect call for this line to be found.
        assertInOrder(String.join("\n", dart(0)), "FlutterBluetoothMsgApi.connected [\"" + MAC + "\",\"YAK-W58\"]");
    }

    @After
    public void disconnect() throws Exception {
        // Guards against tests that never created a console.
        if (c != null) {
            c.exec("call HostBleReqApi.disconnect []");
        }
    }

    /** Runs each "Api.method [args]" as a Dart call ("+ms" advances the clock); returns the Dart messages since line `from`. */
    private String run(String... calls) throws Exception {
        // Records the output length first, so only the lines these calls produce are returned.
        int from = c.output().size();
        for (String call : calls) {
            if (call.startsWith("+")) {
                // "+1990" advances the main looper by 1990 ms.
                idle(Long.parseLong(call.substring(1)));
            } else {
                // Bare method names get the HostSettingReqApi prefix: "readHourFormat []" becomes
                // "call HostSettingReqApi.readHourFormat []".
                c.exec("call " + (call.startsWith("Host") ? call : "HostSettingReqApi." + call));
            }
        }
        return String.join("\n", dart(from));
    }

    private List<String> dart(int from) {
        // Leaves out the processFinish and .preparing lines, so exact-equality checks see only
        // replies.
        return c.output().subList(from, c.output().size()).stream().filter(l -> l.startsWith("dart <- ")
                && !l.contains("processFinish") && !l.contains(".preparing")).collect(Collectors.toList());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Each expected line appears in the messages, in this order. */
    private static void assertInOrder(String messages, String... expected) {
        int at = 0;
        for (String e : expected) {
            // Each search starts where the previous match began plus that expectation's length, so
            // the matches cannot overlap and must keep their order. A line that is missing gives
            // -1, which is below at.
            int found = messages.indexOf("dart <- " + e, at);
            assertTrue("missing " + e + " in\n" + messages, found >= at);
            at = found + e.length();
        }
    }

    @Test
    public void handshakeWritesLocalTimeWithTimezoneAsUnsignedByte() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Etc/GMT+5 is UTC−5, so the zone byte must be 256 − 5 = 251. The default is put back in
        // finally because it is JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+5"));
        try {
            connect("{}", -1);
            Calendar now = Calendar.getInstance();
            int[] time = watch.settings.get("TIME");
            // TIME starts with zone, year, month and day; Calendar.MONTH counts from 0, hence the
            // +1.
            assertArrayEquals(new int[]{256 - 5, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DAY_OF_MONTH)}, new int[]{time[0], time[1], time[2], time[3]});
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void readAfterWriteReturnsWhatWasWritten() throws Exception {
        connect("{}", -1);
        // Each row is a write, its reply, a read, and the reply the read should give. An empty
        // reply ("") matches any Dart line, which suits writes that send no reply. Notice config
        // "100000101" reads back left-padded with zeros to 32 characters. Clock repeat 3 reads
        // back as "1100000" and 96 (bits 5 and 6) as "0000011", least significant bit first.
        String[][] table = {
                {"switchLanguage [2]", "FlutterSwitchLanguageRspApi.switchResponse [true]",
                        "readLanguageType []", "FlutterSwitchLanguageRspApi.readLanguageResponse [2]"},
                {"switchHourFormat [0]", "FlutterSwitchHourFormatRspApi.switchResponse [true]",
                        "readHourFormat []", "FlutterSwitchHourFormatRspApi.readHourFormatResponse [0]"},
                // out of range: refused and not stored
                {"switchHourFormat [7]", "FlutterSwitchHourFormatRspApi.switchResponse [false]",
                        "readHourFormat []", "FlutterSwitchHourFormatRspApi.readHourFormatResponse [0]"},
                {"updateLightness [4]", "FlutterLightnessRspApi.updateResponse [true]",
                        "readLightness []", "FlutterLightnessRspApi.readLightnessResponse [4]"},
                {"updateScreenOnTime [8]", "FlutterScreenOnTimeRspApi.updateResponse [true]",
                        "readScreenOnTime []", "FlutterScreenOnTimeRspApi.readScreenOnTimeResponse [8]"},
                {"updateScreenOnWhenHandUp [1,3]", "FlutterScreenOnWhenHandUpRspApi.updateResponse [true]",
                        "readScreenOnWhenHandUp []",
                        "FlutterScreenOnWhenHandUpRspApi.readScreenOnWhenHandUpResponse [1,true,3]"},
                {"updateLongSitTime [{\"open\":true,\"repeat\":127,\"time\":45,\"startHour\":8,\"startMin\":30,"
                        + "\"endHour\":17,\"endMin\":0}]", "LongSitConfigRspApi.updateResponse [true]",
                        "readLongSitTime []", "LongSitConfigRspApi.readLongSitResponse [{\"open\":true,\"repeat\":127,"
                        + "\"time\":45,\"startHour\":8,\"startMin\":30,\"endHour\":17,\"endMin\":0}]"},
                {"saveDndMode [{\"boolSave\":true,\"save\":1,\"startHour\":23,\"startMin\":30,\"endHour\":6,"
                        + "\"endMin\":45}]", "FlutterDndMsgApi.dndSaveResponse [0]",
                        "readDndConfig []", "FlutterDndMsgApi.dndReadResponse [{\"boolSave\":true,\"save\":1,"
                        + "\"startHour\":23,\"startMin\":30,\"endHour\":6,\"endMin\":45}]"},
                {"updateNoticeConfig [\"100000101\"]", "MessageNoticeConfigResp.updateResponse [true]",
                        "readNoticeConfig []",
                        "MessageNoticeConfigResp.readNoticeConfigResponse [\"00000000000000000000000100000101\"]"},
                {"updateClockData [[{\"hour\":7,\"min\":15,\"type\":1,\"open\":true,\"repeat\":3},"
                        + "{\"hour\":21,\"min\":0,\"type\":2,\"open\":false,\"repeat\":96}]]",
                        "ClockDataConfigResp.saveResponse [true]", "readClockList []",
                        "ClockDataReadResp.readClockResponse [[{\"hour\":7,\"min\":15,\"type\":1,\"open\":true,"
                                + "\"repeat\":3,\"repeatStr\":\"1100000\"},{\"hour\":21,\"min\":0,\"type\":2,"
                                + "\"open\":false,\"repeat\":96,\"repeatStr\":\"0000011\"}]]"},
                {"updateFemaleDay [3,20,5]", "", "getFemaleHealthDay []", "FlutterSetFemaleMsgApi.responseWomenHealth [0,3]"},
                {"updateFemaleDay1 [{\"dayType\":2,\"currentDay\":4,\"nextDay\":24,\"lastDay\":5,\"period\":28,"
                        + "\"year\":2024,\"startMonth\":3,\"startDay\":9}]", "",
                        "getFemaleHealthDay []", "FlutterSetFemaleMsgApi.responseWomenHealth [2,4]"},
                // temperature (type 5) goes as tenths in two bytes each
                {"thresholdSetting [5,38,35,1]", "ThresholdSettingMsgApi.thresholdSettingResp [0]",
                        "readThresholdSetting [5]", "ThresholdSettingMsgApi.thresholdResp [5,38,35,1]"},
                {"thresholdSetting [1,150,40,0]", "ThresholdSettingMsgApi.thresholdSettingResp [0]",
                        "readThresholdSetting [1]", "ThresholdSettingMsgApi.thresholdResp [1,150,40,0]"},
        };
        for (String[] row : table) {
            assertInOrder(run(row[0], row[2]), row[1], row[3]);
        }
    }

    @Test
    public void batteryNameVersionAndChargingReachFlutter() throws Exception {
        connect("{\"battery\":64,\"version\":\"1.2.3\"}", -1);
        // One getBatteryValue yields both the name/version reply and the battery reply [7, …] with
        // value 64 and not charging.
        assertInOrder(run("getBatteryValue []"), "FlutterSettingMsgApi.respNameVersion [{\"name\":\"YAK-W58\","
                + "\"version\":\"1.2.3\"}]", "FlutterSettingMsgApi.response [7,{\"value\":64,\"boolCharging\":false,");
        watch.setCharging(true);
        // "+0" flushes the pending looper work, so the charging change reaches Flutter with the
        // stored level of 64.
        assertInOrder(run("+0"), "FlutterChargingMsgApi.chargingUpdate [\"charging\",1,64]");
    }

    @Test
    public void writesReachTheWatch() throws Exception {
        connect("{}", -1);
        // user info only queues; it goes out ahead of the next batch
        run("updateUserIno [1,175,30]");
        // USERINFO is still unset after the call alone.
        assertEquals(null, watch.settings.get("USERINFO"));
        assertInOrder(run("updateWeather [{\"weatherType\":3,\"currentTemp\":-5,\"lowTemp\":-12,\"highTemp\":2,"
                        + "\"city\":\"Oslo\"}]", "syncBloodPressureModel [125,82]", "sendSystemNotice [1,\"Hi\"]",
                "watchThemeSwitch [{\"screenType\":1,\"width\":466,\"height\":466,\"paramStr\":\"\","
                        + "\"themeName\":\"Blue\",\"totalNum\":3,\"currentShow\":2}]"),
                "FlutterWeatherSetRspApi.saveResponse [true]", "BloodPressureConfigResp.saveResponse [true]",
                "WatchThemeSwitchResp.switchThemeResponse [true]");
        // The next batch carried the queued user info with it.
        assertArrayEquals(new int[]{1, 175, 30}, watch.settings.get("USERINFO"));
        assertEquals("{type=3, current=-5, low=-12, high=2, city=Oslo}", watch.weather.toString());
        assertArrayEquals(new int[]{125, 82}, watch.settings.get("BLOOD_PRESSURE_MODEL"));
        assertArrayEquals(new int[]{1, 1, 1, 'H', 'i'}, watch.settings.get("MESSAGE_SEND"));
        // Width and height 466 (0x1D2) are each sent as two bytes, 1 and 0xD2, after screenType 1.
        // Then come totalNum 3, currentShow 2 and the theme name's characters.
        assertArrayEquals(new int[]{1, 1, 0xD2, 1, 0xD2, 3, 2, 'B', 'l', 'u', 'e'}, watch.settings.get("TOPIC_SWITCHING"));
        c.exec("call HostBleReqApi.disconnect []");
        // disconnected: the theme switch fails at once
        assertEquals("dart <- WatchThemeSwitchResp.switchThemeResponse [false]", run("watchThemeSwitch [{\"screenType\":1,"
                + "\"width\":466,\"height\":466,\"paramStr\":\"\",\"themeName\":\"Blue\",\"totalNum\":3,\"currentShow\":2}]"));
    }

    @Test
    public void autoCollectReadsPerModelEndWithReadConfigFinish() throws Exception {
        connect("{\"autoPeriods\":{\"AUTOMATIC_HEART_RATE_COLLECTION_CONFIGURATION\":10}}", -1);
        // The sport target is set first, so the target read returns it as [350,9000,6000], in a
        // different order from the call's [9000,6000,350].
        run("syncSportTarget [9000,6000,350]");
        String[][] table = {
                {"YAK-W58", "SportsTargetRespApi.sportsTargetResp [350,9000,6000]", "ReadAutoConfigResp.configResp [24,10]",
                        "ReadAutoConfigResp.configResp [25,30]", "ReadAutoConfigResp.configResp [29,30]",
                        "ReadAutoConfigResp.configResp [27,30]", "ReadAutoConfigResp.readConfigFinish []"},
                // W37: no sport target; ends on room temperature
                {"YAK-W37", "ReadAutoConfigResp.configResp [24,10]", "ReadAutoConfigResp.configResp [25,30]",
                        "ReadAutoConfigResp.configResp [29,30]",
                        "ReadAutoConfigResp.configResp [26,30]", "ReadAutoConfigResp.configResp [27,30]",
                        "ReadAutoConfigResp.configResp [28,30]", "ReadAutoConfigResp.readConfigFinish []"},
                {"W38", "SportsTargetRespApi.sportsTargetResp", "ReadAutoConfigResp.configResp [24,10]",
                        "ReadAutoConfigResp.configResp [25,30]", "ReadAutoConfigResp.configResp [29,30]",
                        "ReadAutoConfigResp.configResp [26,30]", "ReadAutoConfigResp.readConfigFinish []"},
        };
        // The configured heart-rate period of 10 appears as [24,10]; the other periods read back
        // as 30.
        for (String[] row : table) {
            String out = run("readAutoCollectConfig [\"" + row[0] + "\"]");
            assertInOrder(out, Arrays.copyOfRange(row, 1, row.length));
            // The line count must equal the expected count, so the check also rules out any extra
            // reply for that model.
            assertEquals(row[0], row.length - 1, out.split("\n").length);
        }
    }

    @Test
    public void tcmReportUidAndSos() throws Exception {
        connect("{\"version\":\"1.2.3\",\"uid\":\"UID-77\",\"tcmDataSize\":3000,\"tcmMeasuredAt\":[5,6,7,8]}", -1);
        // not now: only queued, goes with the next batch
        assertEquals("", run("readTcmReport [false]"));
        assertInOrder(run("readDeviceUid []"), "TcmReportRespApi.tcmResp [\"{\\\"status\\\":1,\\\"dataLength\\\":3,"
                + "\\\"month\\\":5,\\\"day\\\":6,\\\"hour\\\":7,\\\"min\\\":8,\\\"commandType\\\":22,"
                + "\\\"deviceVersion\\\":\\\"1.2.3\\\"}\"]", "DeviceUidRespApi.uidResp [\"UID-77\"]");
        run("sendServerTcmReport [\"{\\\"heart\\\":80,\\\"sleepLength\\\":300,\\\"respiratoryRhythm\\\":9}\"]",
                "deleteOldTcmDataFromWatch []");
        // The server report puts heart 80 at byte 2, sleepLength 300 (0x012C) as 1 and 44 at bytes
        // 27–28, and respiratoryRhythm 9 at byte 29.
        assertArrayEquals(new int[]{80, 1, 44, 9}, new int[]{watch.tcmServerReport[2], watch.tcmServerReport[27],
                watch.tcmServerReport[28], watch.tcmServerReport[29]});
        // After the old data is deleted, a fresh report read gives status 0.
        assertInOrder(run("readTcmReport [true]"), "TcmReportRespApi.tcmResp [\"{\\\"status\\\":0");
        watch.tcmDataSize = 100;
        run("clearDataWhenNewBind []");
        assertEquals(0, watch.tcmDataSize);

        watch.raiseSos();
        assertEquals("dart <- WatchSosMsgApi.deviceSosCalling []", run("+0"));
        run("sosStatusBackToWatch [true]");
        // Answering true sends 0 back to the watch, and false sends 1.
        assertEquals(0, (int) watch.sosAnswer);
        run("sosStatusBackToWatch [false]");
        assertEquals(1, (int) watch.sosAnswer);
    }

    @Test
    public void systemNoticeListenSettingOpensListenerSettings() throws Exception {
        // No watch connect is needed; the call only opens the notification-listener settings
        // screen with request code 1001.
        c = new AppConsole().start();
        run("systemNoticeListenSetting []");
        ShadowActivity.IntentForResult started = shadowOf(c.activity()).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.intent.getAction());
        assertEquals(1001, started.requestCode);
    }

    // ---- the queue rules ----

    @Test
    public void busyQueueDropsOrKeepsEachMethodsRequest() throws Exception {
        connect("{}", -1);
        // Each row is a second call, followed by the replies expected after the language reply. A
        // row of length 1 expects nothing but the language reply, so that call was dropped or
        // sends no reply.
        String[][] table = {
                // dropped
                {"switchHourFormat [0]"},
                {"saveDndMode [{\"save\":1,\"startHour\":1,\"startMin\":0,\"endHour\":2,\"endMin\":0}]"},
                {"updateWeather [{\"weatherType\":1,\"currentTemp\":1,\"lowTemp\":1,\"highTemp\":1,\"city\":\"\"}]"},
                {"getFemaleHealthDay []"},
                {"readNoticeConfig []"},
                // kept: sent after the language reply
                {"getBatteryValue []", "FlutterSettingMsgApi.respNameVersion", "FlutterSettingMsgApi.response [7,"},
                {"readThresholdSetting [1]", "ThresholdSettingMsgApi.thresholdResp [1,"},
                {"readDeviceUid []", "DeviceUidRespApi.uidResp"},
                {"updateFemaleDay [1,2,3]"},
        };
        for (String[] row : table) {
            int from = c.output().size();
            // the language write is sent and not yet answered when the second call comes
            c.call("HostSettingReqApi.switchLanguage", "[1]");
            String[] call = row[0].split(" ", 2);
            c.call("HostSettingReqApi." + call[0], call[1]);
            // 100 ms lets both the language reply and any kept request's replies arrive.
            run("+100");
            List<String> out = dart(from);
            assertEquals(row[0] + out, row.length, out.size());
            assertEquals("dart <- FlutterSwitchLanguageRspApi.switchResponse [true]", out.get(0));
            for (int i = 1; i < row.length; i++) {
                assertTrue(row[0] + out, out.get(i).startsWith("dart <- " + row[i]));
            }
        }
        // updateFemaleDay sends no reply but was kept, since the watch stored [1,2,3]. HOUR_FORMAT
        // holds 1 and not the 0 of the dropped switch.
        assertArrayEquals(new int[]{1, 2, 3}, watch.settings.get("WOMEN_HEALTH"));
        assertArrayEquals(new int[]{1}, watch.settings.get("HOUR_FORMAT"));
    }

    @Test
    public void unansweredRequestTimesOutAfter2sAndTheQueueMovesOn() throws Exception {
        // Command byte 0x02 is ignored by this watch, so one frame sent for getBatteryValue gets
        // no answer.
        connect("{}", 0x02);
        run("getBatteryValue []");
        assertEquals("", run("+1990"));
        // Nothing arrives at 1990 ms; by 2010 ms the timeout has passed and the battery response
        // [7, …] is sent.
        assertInOrder(run("+20"), "FlutterSettingMsgApi.response [7,");
    }

    @Test
    public void unansweredFollowUpRequestTimesOutToo() throws Exception {
        // the battery read goes out after the version reply and is never answered
        connect("{}", 0x07);
        run("readLanguageType []", "getBatteryValue []");
        // The language switch issued while the battery read is pending gets no reply within the
        // 1990 ms.
        assertEquals("", run("+1990", "switchLanguage [4]"));
        // Once the timeout has passed, the next switchLanguage is answered, and only one
        // switchResponse appears in this run.
        assertEquals("dart <- FlutterSwitchLanguageRspApi.switchResponse [true]", run("+20", "switchLanguage [4]"));
    }

    @Test
    public void contactRepliesAreDebouncedIntoOneSyncResponse() throws Exception {
        connect("{}", -1);
        String ann = "{\"option\":1,\"index\":0,\"phoneNumber\":\"12345\",\"name\":\"Ann\"}";
        String bob = "{\"option\":1,\"index\":1,\"phoneNumber\":\"67890\",\"name\":\"Bob\"}";
        // Index 300 makes the watch answer this contact with failure.
        String bad = "{\"option\":1,\"index\":300,\"phoneNumber\":\"1\",\"name\":\"X\"}";
        // Three contact replies produce nothing for 590 ms. The single syncResponse [true] comes
        // at 610 ms, and the next 2 s add nothing.
        assertEquals("", run("syncContacts [[" + ann + "," + bob + "," + ann + "]]", "+590"));
        assertEquals("dart <- ContactsRspApi.syncResponse [true]", run("+20", "+2000"));
        // Slot 0 holds Ann; Ann appears twice in the list and both entries use index 0.
        assertEquals("12345 Ann", String.join(" ", watch.contacts.get(0)));
        // the status is the last reply's
        assertEquals("dart <- ContactsRspApi.syncResponse [false]", run("syncContacts [[" + ann + "," + bad + "]]", "+700"));
        assertEquals("dart <- ContactsRspApi.syncResponse [true]", run("syncContacts [[" + bad + "," + bob + "]]", "+700"));
        // an empty list sends nothing and fails nothing
        int from = c.output().size();
        // An empty list sends no response, and the check below finds no line starting with
        // "error".
        assertEquals("", run("syncContacts [[]]", "+700"));
        List<String> out = c.output().subList(from, c.output().size());
        assertTrue(out.toString(), out.stream().noneMatch(l -> l.startsWith("error")));
    }
}
