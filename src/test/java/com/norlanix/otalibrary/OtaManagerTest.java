/*
 * Runs OTA implementations obtained from OtaManager.getOtaImpl and checks the listener callbacks
 * they produce, recorded as strings in events. setUp runs before each test, so every test starts
 * from a new AppConsole and a rebuilt impl cache. The HuiDing test gets in-memory firmware and
 * idles the main looper. The YuanXiang test sends a temp file to a registered SimYuanXiangPeer and
 * compares the bytes it received. progressArithmetic reaches a private handler and a private
 * listener by reflection to see how raw counts become percentages.
 */
package com.norlanix.otalibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.actions.aticonsota.OTAManager;
import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimYuanXiangPeer;
import com.norlanix.otalibrary.impl.ImplHuiDing;
import com.norlanix.otalibrary.impl.ImplJuXin;
import com.norlanix.otalibrary.impl.ImplOtaCache;
import com.norlanix.otalibrary.impl.ImplYuanXiang;
import com.norlanix.otalibrary.impl.furuikun.InFuOtaListener;
import com.norlanix.otalibrary.impl.yuanxiang.IPCConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's platforms as OtaManager.getOtaImpl hands them out. */
@RunWith(RobolectricTestRunner.class)
public class OtaManagerTest {
    /**
     * Shared by the listener and the tests. Callbacks only append to it, so a test clears it
     * before each case it checks.
     */
    private final List<String> events = new ArrayList<>();
    private AppConsole c;
    // records the events, a run of progress folded into its last value after checking it rises
    private final InFuOtaListener listener = new InFuOtaListener() {
        @Override
        public void otaConnected() {
            events.add("connected");
        }

        @Override
        public void otaDisconnect() {
            events.add("disconnect");
        }

        @Override
        public void otaStart() {
            events.add("start");
        }

        @Override
        public void otaProgress(int progress) {
            // Folding keeps one entry per run of progress: after 40 and then 70, only "progress
            // 70" remains. A value not above the one before fails the test. substring(9) skips the
            // "progress " prefix.
            int n = events.size() - 1;
            if (n >= 0 && events.get(n).startsWith("progress ")) {
                assertTrue(progress > Integer.parseInt(events.remove(n).substring(9)));
            }
            events.add("progress " + progress);
        }

        @Override
        public void otaComplete() {
            events.add("complete");
        }

        @Override
        public void otaError(int code, String desc) {
            events.add("error " + code + " " + desc);
        }
    };

    @Before
    public void setUp() {
        c = new AppConsole().start();
        // the cached impls keep the context of the app that built them: build them for this one
        ImplOtaCache.loadCache();
    }

    @Test
    public void huiDingDfu() {
        // Each row pairs a firmware size in bytes with the events expected. An empty stream must
        // end in an error without any start.
        Object[][] cases = {
                {5000, Arrays.asList("start", "progress 100", "complete")},
                {0, Arrays.asList("error 0 no firmware data to send")},
        };
        for (Object[] c : cases) {
            events.clear();
            ImplHuiDing dfu = (ImplHuiDing) OtaManager.getInstance().getOtaImpl(EnPlatform.HUI_DING, listener);
            dfu.setOtaData(new ByteArrayInputStream(new byte[(int) c[0]]));
            dfu.startOta();
            // Runs every main-looper task due within one simulated second, so the whole update has
            // finished before events is compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(c[1], events);
        }
    }

    @Test
    public void yuanXiangTakesPaddedImage() throws Exception {
        IPCConstant.OTA_New_Flow = false;
        SimYuanXiangPeer peer = (SimYuanXiangPeer) new SimYuanXiangPeer("PXI OTA", "C0:11:22:33:44:77").register();
        File fw = File.createTempFile("firmware", ".bin");
        AppConsole.file(fw.getPath(), 3000);
        ImplYuanXiang ota = (ImplYuanXiang) OtaManager.getInstance().getOtaImpl(EnPlatform.YUAN_XIANG, listener);
        // a file that cannot be read ends the update with an error, before connecting
        ota.setOtaData("/no/such/firmware.bin", peer.mac);
        // No idling comes before this check, because the unreadable file is reported during
        // setOtaData itself.
        assertEquals(Arrays.asList("error 0 can not read ota file: /no/such/firmware.bin"), events);
        events.clear();
        ota.setOtaData(fw.getPath(), peer.mac);
        c.idle(3000);
        // There is a single progress entry because the listener folds the rising values into the
        // last one, which must be 100.
        assertEquals(Arrays.asList("connected", "start", "progress 100", "complete"), events);
        // 3000 bytes are padded with zeros to 24 packets of 128
        assertArrayEquals(Arrays.copyOf(Files.readAllBytes(fw.toPath()), 3072), peer.firmware);
        fw.delete();
    }

    @Test
    public void progressArithmetic() throws Exception {
        ImplYuanXiang yuanXiang = (ImplYuanXiang) OtaManager.getInstance().getOtaImpl(EnPlatform.YUAN_XIANG, listener);
        ((Handler) field(yuanXiang, "mHandler")).obtainMessage(0, "Update to 37/128").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // 37 of 128 gives 28: 37*100/128 is 28.9, cut down to 28.
        assertEquals(Arrays.asList("progress 28"), events);
        events.clear();
        ImplJuXin juXin = (ImplJuXin) OtaManager.getInstance().getOtaImpl(EnPlatform.JU_XIN, listener);
        ((OTAManager.OTAListener) field(juXin, "otaListener")).onProgress(1023, 1024);
        // 1023 of 1024 gives 99 rather than 100: 102300/1024 is 99.9, again truncated.
        assertEquals(Arrays.asList("progress 99"), events);
    }

    /**
     * Reads a private field declared on the object's own class. getDeclaredField does not search
     * superclasses, and a name that is not there throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
