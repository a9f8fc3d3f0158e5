/*
 * Tests the pulse oximeter requests against a simulated oximeter set up with version 2.1.0 and
 * battery 64. Time is driven by advancing the main looper by hand. Each test reads the messages
 * sent to Dart in that window and compares them, in order, with the expected sequence. A request
 * made before connecting is expected to give a single error message.
 */
package com.melvivex.fitvibe.impl.oximeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The pulse oximeter through HostOximeterReqApi, against the simulated oximeter. */
@RunWith(RobolectricTestRunner.class)
public class OximeterDataApiImplTest {
    private static final String MAC = "C0:11:22:33:44:88";
    private AppConsole c;

    @Before
    public void setUp() throws Exception {
        c = new AppConsole().start();
        c.exec("device oximeter {\"name\":\"OXI\",\"mac\":\"" + MAC + "\",\"version\":\"2.1.0\",\"battery\":64}");
    }

    @After
    public void tearDown() throws Exception {
        c.exec("call HostBleReqApi.disconnect []");
    }

    /**
     * Clears the console output after connecting, so connection messages are not mixed into the
     * sequences a test compares.
     */
    private void connect() throws Exception {
        c.exec("call HostBleReqApi.startConnect [\"" + MAC + "\",\"OXI\"]");
        c.exec("wait 200");
        c.output().clear();
    }

    /** Messages to Dart since the last call, "Api.method [args]", after the given time on the looper. */
    private List<String> sentAfter(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due, so delayed
        // replies from the device are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return c.sent("");
    }

    @Test
    public void deviceInfoAnswersMacAndVersion() throws Exception {
        connect();
        c.exec("call HostOximeterReqApi.requestDeviceInfo []");
        // A read is framed by readStart and oximeterFinish; the battery of 64 and the MAC and
        // version from the setup appear in between.
        assertEquals(Arrays.asList(
                "OximeterReadRespApi.readStart []",
                "OximeterReadRespApi.readResponse [0,64,\"\"]",
                "OximeterDeviceInfoResp.oxiDeviceInfo [0,\"" + MAC + "\",\"2.1.0\",1.0,0,3]",
                "OximeterReadRespApi.oximeterFinish []"), sentAfter(4000));
    }

    @Test
    public void requestFunctionSendsOneOption() throws Exception {
        connect();
        // The arguments are the function and its single option; the device answers with a text
        // reply between the same start and finish messages.
        c.exec("call HostOximeterReqApi.requestFunction [0, 1]");
        assertEquals(Arrays.asList(
                "OximeterReadRespApi.readStart []",
                "OximeterReadRespApi.requestResponse [0,\"cleared 0 records\"]",
                "OximeterReadRespApi.oximeterFinish []"), sentAfter(2000));
    }

    @Test
    public void chartCollectStreamsUntilClosed() throws Exception {
        connect();
        c.exec("call HostOximeterReqApi.openChartDataCollect [true]");
        List<String> lines = sentAfter(1000);
        // The list is passed as the message, so a failure prints everything that was received.
        assertTrue(lines.toString(), lines.contains("OximeterDeviceRespApi.autoResp [0,98,72,45,5]"));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("OximeterDeviceRespApi.waveDataResp [[")));
        c.exec("call HostOximeterReqApi.openChartDataCollect [false]");
        // Drains the messages already queued before the close, so the two seconds after it must
        // bring nothing.
        sentAfter(0);
        assertEquals(Collections.emptyList(), sentAfter(2000));
    }

    @Test
    public void disconnectedRequestReportsError() throws Exception {
        c.exec("call HostOximeterReqApi.requestDeviceInfo []");
        // No connection has been made, so the request never reaches a device and produces only
        // this error.
        assertEquals(Collections.singletonList("OximeterReadRespApi.error [0,\"未连接设备\"]"), sentAfter(0));
    }
}
