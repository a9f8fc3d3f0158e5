// Stand-in for the K6/R12M smart ring behind the vendor SDK stand-in (ce.com.cenewbluesdk): a
// simulated ring that the console and the tests configure through its public fields and methods.
package ce.com.cenewbluesdk.proxy.sdkhelper;

import ce.com.cenewbluesdk.entity.K6_sleepData;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_BATTERY_INFO;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_FUNCTION_CONTROL;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_REAL_O2;
import ce.com.cenewbluesdk.entity.k6.K6_DevInfoStruct;
import ce.com.cenewbluesdk.entity.k6.K6_HeartStruct;
import ce.com.cenewbluesdk.entity.k6.K6_Sleep;
import ce.com.cenewbluesdk.entity.k6.K6_Sport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntFunction;

/**
 * A ring in range. Stored history (daily heart, sport heart, sleep, SpO2) is handed over on the
 * next sync and then cleared, as a ring does; sports are kept and sent whole on every sync. Test
 * values are reported one per measureIntervalMs. Change fields on the main thread. A ring can
 * also be built with Gson from JSON of its public fields, then register()ed.
 */
public class SimRing {

    /** Rings in range, in the order a scan reports them. */
    public static final List<SimRing> RINGS = new CopyOnWriteArrayList<>();

    public static long scanReportDelayMs = 100;
    public static long connectDelayMs = 500;
    /** Gap between the payloads of a sync. */
    public static long syncStepMs = 100;
    /** Gap between the readings of a heart or SpO2 test. */
    public static long measureIntervalMs = 1000;
    public static int otaChunkSize = 1024;
    public static long otaChunkDelayMs = 20;

    public String name;
    public String mac;
    public int rssi = -60;

    public int battery = 80;
    public boolean charging;
    public String softwareVer = "1.0.0";
    public K6_DATA_TYPE_FUNCTION_CONTROL functions =
            new K6_DATA_TYPE_FUNCTION_CONTROL(false, true, false, false, false, false, true);

    public List<K6_HeartStruct> dailyHearts = new ArrayList<>();
    public List<K6_HeartStruct> sportHearts = new ArrayList<>();
    public List<K6_Sleep> sleeps = new ArrayList<>();
    public List<K6_DATA_TYPE_REAL_O2> o2History = new ArrayList<>();
    public List<K6_Sport> sports = new ArrayList<>();

    /** Readings a heart test reports, in order; app sports sample them in turn. */
    public List<Integer> heartTestValues = new ArrayList<>();
    /** Readings a SpO2 test reports, in order. */
    public List<Integer> o2TestValues = new ArrayList<>();

    // Written by the app.
    public int heartAutoIsAuto;
    public int heartAutoIsOpen;
    public int heartAutoInterval;
    public int langId;
    public int distanceUnit;
    public int weightUnit;
    public int sportType;
    /** Last app sport status: 1 started, 2 paused, 3 resumed, 0 ended. */
    public int sportStatus;
    public int sportDuration;
    public int sportStepInterval;

    private transient int sportSamples;
    private final transient Object syncTask = new Object();
    private final transient Object heartTask = new Object();
    private final transient Object o2Task = new Object();
    private final transient Object sportTask = new Object();
    private final transient Object otaTask = new Object();

    public SimRing() {
    }

    public SimRing(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    /** Puts a new ring in range. */
    public static SimRing add(String name, String mac, int rssi) {
        return new SimRing(name, mac, rssi).register();
    }

    /** The ring in range with this address (any case), or null. */
    public static SimRing find(String mac) {
        for (SimRing r : RINGS) {
            if (r.mac.equalsIgnoreCase(mac)) {
                return r;
            }
        }
        return null;
    }

    /** Takes every ring out of range. */
    public static void clear() {
        for (SimRing r : RINGS) {
            r.remove();
        }
    }

    /** Delivers any receive-manager payload as if the linked ring had sent it. */
    public static void push(String key, Object payload) {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        helper.post(null, 0, () -> helper.deliver(key, payload));
    }

    /** Delivers a send-result payload (e.g. RCVD_DATA_TYPE_CONTACT_DELETE, 1 = deleted). */
    public static void pushSendResult(String key, Object result) {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        helper.post(null, 0, () -> helper.deliverSendResult(key, result));
    }

    public SimRing register() {
        RINGS.add(this);
        return this;
    }

    /** Out of range: the link, if any, drops. */
    public void remove() {
        RINGS.remove(this);
        dropLink();
    }

    /** The ring drops the link (state 0). */
    public void dropLink() {
        BluetoothHelper.getInstance().linkLost(this);
    }

    public boolean isConnected() {
        return BluetoothHelper.getInstance().connectedRing() == this;
    }

    /** Advertisement: flags and the complete local name. */
    public byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[3 + 2 + n.length];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = (byte) (n.length + 1);
        adv[4] = 0x09;
        System.arraycopy(n, 0, adv, 5, n.length);
        return adv;
    }

    void cancelTasks() {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        helper.cancel(syncTask);
        helper.cancel(heartTask);
        helper.cancel(o2Task);
        helper.cancel(sportTask);
        helper.cancel(otaTask);
    }

    /** Battery, device info, stored history, sports and function flags, syncStepMs apart. */
    void sync() {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        long d = syncStepMs;
        helper.post(syncTask, d, () -> helper.deliver("RCVD_battery_k6",
                new K6_DATA_TYPE_BATTERY_INFO(battery, charging)));
        helper.post(syncTask, d += syncStepMs, () -> helper.deliver("RCVD_devInfo_k6",
                new K6_DevInfoStruct(softwareVer)));
        helper.post(syncTask, d += syncStepMs, () -> handOver("RCVD_Daily_Heart_k6", dailyHearts));
        helper.post(syncTask, d += syncStepMs, () -> handOver("RCVD_Sport_Heart_k6", sportHearts));
        helper.post(syncTask, d += syncStepMs, () -> {
            List<K6_Sleep> batch = handOver("RCVD_SLEEP_DATA_k6", sleeps);
            if (batch != null) {
                helper.deliver("RCVD_K6_SLEEP_DATA", summarize(batch));
            }
        });
        helper.post(syncTask, d += syncStepMs, () -> handOver("RCVD_DATA_TYPE_REAL_O2_HISTORY", o2History));
        helper.post(syncTask, d += syncStepMs, () -> {
            if (!sports.isEmpty()) {
                helper.deliver("RCVD_SPORT_DATA_k6", new ArrayList<>(sports));
            }
        });
        helper.post(syncTask, d + syncStepMs, () -> helper.deliver("RCVD_DATA_TYPE_FUNCTION_CONTROL", functions));
    }

    /** Sends the records as one ArrayList and clears them; nothing when there are none. */
    private <T> List<T> handOver(String key, List<T> records) {
        if (records.isEmpty()) {
            return null;
        }
        ArrayList<T> batch = new ArrayList<>(records);
        records.clear();
        BluetoothHelper.getInstance().deliver(key, batch);
        return batch;
    }

    /** The night from its segments: first start, last end, and minutes per sleep type. */
    static K6_sleepData summarize(List<K6_Sleep> segments) {
        List<K6_Sleep> sorted = new ArrayList<>(segments);
        sorted.sort(Comparator.comparingLong(K6_Sleep::getTime));
        long end = 0;
        int deep = 0;
        int light = 0;
        int awake = 0;
        for (K6_Sleep s : sorted) {
            end = Math.max(end, s.getTime() + s.getDuration() * 60L);
            if (s.getType() == 2) {
                deep += s.getDuration();
            } else if (s.getType() == 1) {
                light += s.getDuration();
            } else {
                awake += s.getDuration();
            }
        }
        return new K6_sleepData(sorted.get(0).getTime(), end, deep, light, awake, sorted);
    }

    /** 1: reports heartTestValues on RCVD_SPORT_HEART_FOR_SHOW, one per measureIntervalMs; 0: stops. */
    void heartTest(int onOff) {
        measure(heartTask, onOff, heartTestValues, "RCVD_SPORT_HEART_FOR_SHOW", SimRing::heartList);
    }

    /** 1: reports o2TestValues on RCVD_DATA_TYPE_REAL_O2, one per measureIntervalMs; 0: stops. */
    void o2Test(int onOff) {
        measure(o2Task, onOff, o2TestValues, "RCVD_DATA_TYPE_REAL_O2", value -> {
            ArrayList<K6_DATA_TYPE_REAL_O2> list = new ArrayList<>();
            list.add(new K6_DATA_TYPE_REAL_O2(System.currentTimeMillis() / 1000, value));
            return list;
        });
    }

    /**
     * Cancels the test's pending readings; with onOff 1, reports each value on key as reading builds
     * it, one per measureIntervalMs.
     */
    private void measure(Object task, int onOff, List<Integer> values, String key, IntFunction<Object> reading) {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        helper.cancel(task);
        if (onOff != 1) {
            return;
        }
        List<Integer> readings = new ArrayList<>(values);
        for (int i = 0; i < readings.size(); i++) {
            int value = readings.get(i);
            helper.post(task, (i + 1) * measureIntervalMs, () -> helper.deliver(key, reading.apply(value)));
        }
    }

    /**
     * While a sport runs (started or resumed), the ring samples heartTestValues in turn every
     * stepInterval seconds (at least 1) and reports each on RCVD_Sport_Heart_k6.
     */
    void appSport(int type, int status, int duration, int stepInterval) {
        BluetoothHelper.getInstance().cancel(sportTask);
        sportType = type;
        sportStatus = status;
        sportDuration = duration;
        sportStepInterval = stepInterval;
        if (status == 1) {
            sportSamples = 0;
        }
        if (status == 1 || status == 3) {
            scheduleSportHeart();
        }
    }

    private void scheduleSportHeart() {
        if (heartTestValues.isEmpty()) {
            return;
        }
        BluetoothHelper helper = BluetoothHelper.getInstance();
        helper.post(sportTask, Math.max(1, sportStepInterval) * 1000L, () -> {
            int value = heartTestValues.get(sportSamples++ % heartTestValues.size());
            helper.deliver("RCVD_Sport_Heart_k6", heartList(value));
            scheduleSportHeart();
        });
    }

    private static ArrayList<K6_HeartStruct> heartList(int value) {
        ArrayList<K6_HeartStruct> list = new ArrayList<>();
        list.add(new K6_HeartStruct(System.currentTimeMillis() / 1000, value));
        return list;
    }

    /**
     * Takes the file in otaChunkSize chunks, one per otaChunkDelayMs, and reports each new percent
     * on RCVD_OTA_PROGRESS_k6. At 100 the ring runs the new version. A missing or empty file
     * reports -1.
     */
    void ota(String filePath, String version) {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        helper.cancel(otaTask);
        File file = new File(filePath);
        long size = file.isFile() ? file.length() : 0;
        if (size == 0) {
            helper.post(otaTask, 0, () -> helper.deliver(Transfer.KEY_OTA_PROGRESS, -1));
            return;
        }
        long chunks = (size + otaChunkSize - 1) / otaChunkSize;
        int reported = 0;
        for (long i = 1; i <= chunks; i++) {
            int percent = (int) (i * 100 / chunks);
            if (percent == reported) {
                continue;
            }
            reported = percent;
            helper.post(otaTask, i * otaChunkDelayMs, () -> {
                if (percent == 100 && !version.isEmpty()) {
                    softwareVer = version;
                }
                helper.deliver(Transfer.KEY_OTA_PROGRESS, percent);
            });
        }
    }
}
