/*
 * Exercises scanning, connecting and disconnecting through HostBleReqApi calls on the simulated
 * radio, with the main looper clock advanced to fire the BLE timers. setUp registers two named
 * watches. The tests check that only named devices are reported and which events a connect and a
 * disconnect produce. They also check how many retries follow a failed connect, that a failed ring
 * connect stops blocking after 10 s, and that cancelling or OTA mode stops the retries.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Scan, connect and disconnect through the Dart calls of HostBleReqApi, on the simulated radio. */
@RunWith(RobolectricTestRunner.class)
public class NativeBleApiImplTest {
    private static final String W58 = "\"C0:11:22:33:44:55\"";
    /**
     * The argument list for startConnect names a MAC that no simulated device is registered under,
     * so that connect always fails.
     */
    private static final String ABSENT = "[\"C0:11:22:33:44:99\",\"YAK-W58\"]";
    private AppConsole c;

    @Before
    public void setUp() throws Exception {
        c = new AppConsole().start();
        c.exec("device watch {\"name\":\"YAK-W58\",\"mac\":" + W58 + "}");
        c.exec("device watch {\"name\":\"YAK-W37\",\"mac\":\"C0:11:22:33:44:66\"}");
    }

    /** Runs the main looper clock ahead (the BLE timers and the simulated radio run on it). */
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void scanReportsNamedWatchesOnly() throws Exception {
        // A watch named "NULL" and a watch with no name: neither may appear in the scan results.
        c.exec("device watch {\"name\":\"NULL\",\"mac\":\"C0:11:22:33:44:77\"}");
        c.exec("device watch {\"mac\":\"C0:11:22:33:44:88\"}");
        c.exec("call HostBleReqApi.bleInit []");
        c.exec("wait 200");
        // Runs the clock 5 s so that the scan reaches scanStopped.
        runFor(5000);
        List<String> events = c.sent("FlutterBluetoothMsgApi.");
        assertEquals("scanStart []", events.get(0));
        assertEquals("scanStopped []", events.get(3));
        assertEquals(4, events.size());
        // The two results may arrive in either order, so they are sorted in place through the
        // subList view; "YAK-W37" sorts before "YAK-W58" because '3' < '5'.
        events.subList(1, 3).sort(null);
        assertEquals("scanResult [{\"name\":\"YAK-W37\",\"mac\":\"C0:11:22:33:44:66\",\"rssi\":-50}]", events.get(1));
        assertEquals("scanResult [{\"name\":\"YAK-W58\",\"mac\":" + W58 + ",\"rssi\":-50}]", events.get(2));
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        c.exec("call HostBleReqApi.startConnect [" + W58 + ",\"YAK-W58\"]");
        c.exec("wait 200");
        // connected comes once the watch has acknowledged the time write
        assertEquals(List.of("connectStart []", "connectStart []", "connected [" + W58 + ",\"YAK-W58\"]"),
                c.sent("FlutterBluetoothMsgApi."));
        c.exec("call HostBleReqApi.disconnect []");
        // Advances 20 s so that the disconnect completes and both scanStopped and disconnected are
        // sent.
        runFor(20000);
        assertEquals(List.of("scanStopped []", "disconnected [" + W58 + "]"), c.sent("FlutterBluetoothMsgApi."));
    }

    @Test
    public void absentWatchFailsAfterEveryRetry() throws Exception {
        c.exec("call HostBleReqApi.startConnect " + ABSENT);
        runFor(1000);
        // Within the first second, the attempt to the absent MAC ends in connectFailure [133].
        assertEquals(List.of("connectStart []", "connectStart []", "connectFailure [133]"), c.sent("FlutterBluetoothMsgApi."));
        runFor(60000);
        List<String> retry = List.of("connectStart []", "connectFailure [133]");
        List<String> retries = new ArrayList<>();
        // The next 60 s are expected to bring exactly six retries, each a connectStart followed by
        // connectFailure [133], for twelve events.
        for (int i = 0; i < 6; i++) {
            retries.addAll(retry);
        }
        assertEquals(retries, c.sent("FlutterBluetoothMsgApi."));
    }

    /** A ring connect that never succeeds stops blocking startConnect after 10 s. */
    @Test
    public void failedRingConnectFreesStartConnectAfter10s() throws Exception {
        c.exec("call HostBleReqApi.startConnect [\"C0:11:22:33:44:AA\",\"R12M\"]");
        // After 10 s of the failing R12M connect, the YAK-W58 connect below must go through.
        runFor(10000);
        c.output().clear();
        c.exec("call HostBleReqApi.startConnect [" + W58 + ",\"YAK-W58\"]");
        c.exec("wait 200");
        assertTrue(c.sent("FlutterBluetoothMsgApi.").contains("connected [" + W58 + ",\"YAK-W58\"]"));
        c.exec("call HostBleReqApi.disconnect []");
    }

    /** No retry once Dart cancels the auto-connect task, nor while OTA mode is on. */
    @Test
    public void noRetryAfterCancelOrInOtaMode() throws Exception {
        // The manager comes from a static accessor, so the OTA flag set here is reset to false
        // after the loop.
        BzlOperateManager manager = BzlOperateManager.getBzlOperateManagerInstance();
        for (boolean ota : new boolean[]{false, true}) {
            manager.setBoolOtaModeOpen(ota);
            c.exec("call HostBleReqApi.startConnect " + ABSENT);
            runFor(1000);
            if (!ota) {
                c.exec("call HostBleReqApi.cancelAutoConnectTask []");
            }
            runFor(60000);
            // In both passes only the first attempt's three events appear during the 60 s; no
            // retry follows.
            assertEquals(List.of("connectStart []", "connectStart []", "connectFailure [133]"), c.sent("FlutterBluetoothMsgApi."));
        }
        manager.setBoolOtaModeOpen(false);
    }
}
