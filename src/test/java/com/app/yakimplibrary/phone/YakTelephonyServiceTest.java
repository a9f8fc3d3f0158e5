/*
 * Tests YakTelephonyService against a simulated watch. The first test grants the two phone
 * permissions, connects a watch and builds the service from the start intent the app recorded. It
 * then changes the call state through the TelephonyManager shadow and records each value the watch
 * receives. The second test checks that, when no permission is granted, the service stops itself
 * during create. startedService takes the next started-service intent from the application's
 * shadow and asserts that it targets YakTelephonyService.
 */
package com.app.yakimplibrary.phone;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimPeripheral;
import com.melvivex.fitvibe.sim.SimWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The phone-call service: started by MainActivity, it tells the watch the call state (CON_PHONE_STATE). */
@RunWith(RobolectricTestRunner.class)
public class YakTelephonyServiceTest {
    private static final String MAC = "C0:11:22:33:44:55";

    private static Intent startedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Asserts the target before the test builds the service from this intent.
        assertEquals(YakTelephonyService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void callStatesReachTheWatch() throws Exception {
        AppConsole c = new AppConsole().start();
        c.exec("grant " + Manifest.permission.READ_PHONE_STATE);
        c.exec("grant " + Manifest.permission.READ_CALL_LOG);
        c.exec("device watch {\"name\":\"YAK-W58\",\"mac\":\"" + MAC + "\"}");
        c.exec("call HostBleReqApi.startConnect [\"" + MAC + "\",\"YAK-W58\"]");
        c.exec("wait 1500");
        SimWatch watch = (SimWatch) SimPeripheral.ALL.get(MAC);
        ServiceController<YakTelephonyService> service =
                Robolectric.buildService(YakTelephonyService.class, startedService()).create();
        // With both permissions granted, the service must still be running after create.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // call states -> the values the watch is sent (an unanswered ring, an outgoing call, an answered call)
        int[][][] table = {
                {{CALL_STATE_RINGING, CALL_STATE_IDLE}, {2}},
                {{CALL_STATE_OFFHOOK, CALL_STATE_IDLE}, {1}},
                {{CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE}, {1, 2}},
        };
        for (int[][] row : table) {
            List<Integer> sent = new ArrayList<>();
            for (int state : row[0]) {
                // phoneState is reset before each state change, so a nonzero value afterwards
                // means the service sent something for that state. A state that sends nothing adds
                // no entry.
                watch.phoneState = 0;
                shadowOf(tm).setCallState(state);
                // Gives the state change 100 ms to be handled and to reach the watch.
                c.exec("wait 100");
                if (watch.phoneState != 0) {
                    sent.add(watch.phoneState);
                }
            }
            // The row's states serve as the failure message. For example, ringing, offhook, idle
            // must give [1, 2]: three states but only two values, so one of them sends nothing.
            assertEquals(Arrays.toString(row[0]), Arrays.stream(row[1]).boxed().collect(Collectors.toList()), sent);
        }
        // Destroys the service and disconnects the watch before the test ends.
        service.destroy();
        c.exec("call HostBleReqApi.disconnect []");
        c.exec("wait 300");
    }

    @Test
    public void withoutPhonePermissionsItStopsItself() {
        new AppConsole().start();
        // No grant commands here, so create runs without READ_PHONE_STATE and READ_CALL_LOG.
        YakTelephonyService service = Robolectric.buildService(YakTelephonyService.class, startedService()).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
