/*
 * Runs firmware updates the way Dart starts them: connect, otaInit with the firmware path and MAC,
 * then otaStart, followed by a wait. The sequence is checked against a simulated ring, two watch
 * models and an unreachable watch. setUp writes a 5000-byte temporary firmware file, and each test
 * compares the bytes the device received with that file. events() collects the FlutterOtaMsgApi
 * events and folds each run of progress updates into its last value.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimOtaRing;
import com.melvivex.fitvibe.sim.SimPeripheral;
import com.norlanix.otalibrary.EnPlatform;
import com.norlanix.otalibrary.impl.ImplJuXin;
import com.norlanix.otalibrary.impl.ImplOtaCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Firmware updates as Dart starts them: HostOtaReqApi.otaInit + otaStart, events on FlutterOtaMsgApi. */
@RunWith(RobolectricTestRunner.class)
public class OtaApiImplTest {
    private static final String RING = "C0:11:22:33:44:A6";
    private static final String WATCH = "C0:11:22:33:44:55";

    private AppConsole c;
    private File fw;

    @Before
    public void setUp() throws Exception {
        c = new AppConsole().start();
        fw = File.createTempFile("firmware", ".bin");
        // Writes 5000 bytes to the temp file; the ring and watch tests compare their received
        // bytes with this file.
        AppConsole.file(fw.getPath(), 5000);
    }

    @After
    public void tearDown() throws Exception {
        c.exec("call HostBleReqApi.disconnect []");
        // BluzDeviceFactory.reachable is a static field, so it is set back to always reachable
        // here after a test overrides it.
        BluzDeviceFactory.reachable = mac -> true;
        fw.delete();
    }

    @Test
    public void ringTakesFirmware() throws Exception {
        connect("A6", RING);
        // The OTA ring is registered under the same MAC after the normal connect, and is then
        // looked up in SimPeripheral.ALL so its firmware can be checked.
        c.exec("device otaring {\"name\":\"A6\",\"mac\":\"" + RING + "\"}");
        SimOtaRing ring = (SimOtaRing) SimPeripheral.ALL.get(RING);
        update(RING, 4500);
        assertEquals(Arrays.asList("otaConnected []", "otaStart []", "otaProgress 100", "otaComplete []",
                "otaDisconnect []"), events());
        assertArrayEquals(Files.readAllBytes(fw.toPath()), ring.firmware);
    }

    @Test
    public void watchTakesFirmware() throws Exception {
        for (String name : new String[]{"YAK-W58", "YAK-W51"}) {
            connect(name, WATCH);
            update(WATCH, 3000);
            assertEquals(name, Arrays.asList("otaStart []", "otaProgress 100", "otaComplete []", "otaDisconnect []"), events());
            // The bytes the last created device received must equal the whole firmware file.
            assertArrayEquals(Files.readAllBytes(fw.toPath()), BluzDeviceFactory.lastDevice.getReceived());
            c.exec("call HostBleReqApi.disconnect []");
        }
    }

    // the connect is retried every 3 s until the limit (lowered here from 20 to 2 to keep the wait short)
    @Test
    public void unreachableWatchEndsInError10001() throws Exception {
        connect("YAK-W58", WATCH);
        BluzDeviceFactory.reachable = mac -> false;
        // ImplOtaCache hands out the JU_XIN instance, and the retry limit is changed through
        // reflection on that instance; the finally block puts back 20 so later tests keep the
        // normal limit.
        ImplJuXin juXin = (ImplJuXin) ImplOtaCache.getImplOta(EnPlatform.JU_XIN);
        Field max = ImplJuXin.class.getDeclaredField("maxRetryCount");
        max.setAccessible(true);
        max.set(juXin, 2);
        try {
            update(WATCH, 3500);
        } finally {
            max.set(juXin, 20);
        }
        assertEquals(Arrays.asList("otaError [10001,\"ota no response restart your device and retry.\"]"), events());
        // The error comes after a single connect attempt has been recorded on the device.
        assertEquals(1, BluzDeviceFactory.lastDevice.getConnectAttempts());
    }

    private void connect(String name, String mac) throws Exception {
        c.exec("device watch {\"name\":\"" + name + "\",\"mac\":\"" + mac + "\"}");
        c.exec("call HostBleReqApi.startConnect [\"" + mac + "\",\"" + name + "\"]");
        c.exec("wait 2000");
        c.exec("call HostSettingReqApi.readAutoCollectConfig [\"" + name + "\"]");
        c.exec("wait 1000");
    }

    private void update(String mac, long ms) throws Exception {
        c.exec("call HostOtaReqApi.otaInit [\"" + fw.getPath() + "\",\"" + mac + "\"]");
        c.exec("call HostOtaReqApi.otaStart []");
        c.exec("wait " + ms);
    }

    // the OTA events in order, a run of progress folded into its last value after checking it never falls
    private List<String> events() {
        List<String> ev = new ArrayList<>();
        int last = -1;
        List<String> lines = c.sent("FlutterOtaMsgApi.");
        for (String e : lines) {
            if (e.startsWith("otaProgress")) {
                // Removes all non-digits, so "otaProgress 37" gives 37; the name itself contains
                // no digits.
                int p = Integer.parseInt(e.replaceAll("\\D", ""));
                assertTrue(lines.toString(), p >= last);
                // Replaces the previous progress entry: 10, 40 and 100 in a row leave a single
                // "otaProgress 100".
                if (last >= 0) {
                    ev.remove(ev.size() - 1);
                }
                ev.add("otaProgress " + p);
                last = p;
            } else {
                ev.add(e);
            }
        }
        return ev;
    }
}
