package com.melvivex.fitvibe.impl.oximeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OximeterDataApiImplTest {
    private AppConsole c;

    private long sent(String apiMethod) {
        return c.output().stream().filter(l -> l.startsWith("dart <- OximeterDeviceRespApi." + apiMethod)).count();
    }

    /** openChartDataCollect switches the chart notifications: readings and wave data flow only while on. */
    @Test
    public void chartDataFlowsWhileCollectIsOpen() throws Exception {
        c = new AppConsole().start();
        c.exec("device oximeter {\"name\":\"YAK-OX\",\"mac\":\"C0:11:22:33:44:77\"}");
        c.exec("call HostBleReqApi.startConnect [\"C0:11:22:33:44:77\",\"YAK-OX\"]");
        c.exec("call HostOximeterReqApi.openChartDataCollect [true]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, sent("autoResp [0,98,72,45,5]"));
        assertTrue(sent("waveDataResp") >= 4);
        c.exec("call HostOximeterReqApi.openChartDataCollect [false]");
        c.output().clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, sent("autoResp") + sent("waveDataResp"));
        c.exec("call HostBleReqApi.disconnect []");
    }
}
