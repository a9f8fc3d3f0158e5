/*
 * Sends two host calls through the console, the first with no arguments so that it throws.
 */
package com.melvivex.fitvibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterApiTest {
    /** A host method that throws is answered with the wrapped error; the app keeps serving calls. */
    @Test
    public void throwingHostMethodRepliesWithError() throws Exception {
        AppConsole c = new AppConsole().start();
        c.exec("call HostDataReqApi.getHealthData []");
        c.exec("call HostSettingReqApi.getBatteryValue []");
        List<String> out = c.output();
        // Command and result lines alternate, so index 1 is the first call's result and index 3
        // the second's.
        assertTrue(out.get(1), out.get(1).startsWith("error: HostDataReqApi.getHealthData NullPointerException: "));
        assertEquals("reply <- HostSettingReqApi.getBatteryValue [null]", out.get(3));
    }
}
