/*
 * Checks that BluetoothManager.initBLE forwards ring events to its static LiveData: heart samples,
 * connection state and a contact-delete send result. The values are posted through the main
 * looper, so the test runs it before reading them back.
 */
package com.melvivex.fitvibe.lucky_ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ce.com.cenewbluesdk.entity.k6.K6_HeartStruct;
import ce.com.cenewbluesdk.proxy.sdkhelper.SimRing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {

    @Test
    public void initBLEPostsRingEventsToLiveData() {
        new BluetoothManager().initBLE();
        ArrayList<K6_HeartStruct> hearts = new ArrayList<>(List.of(new K6_HeartStruct(1735700000, 72)));
        SimRing.push("RCVD_SPORT_HEART_FOR_SHOW", hearts);
        SimRing.push("RCVD_BLUE_CONNECT_STATE_CHANGE", 0);
        SimRing.pushSendResult("RCVD_DATA_TYPE_CONTACT_DELETE", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows that the pushed list object itself is stored, not a copy.
        assertSame(hearts, BluetoothManager.heartRate.getValue());
        assertEquals(Integer.valueOf(0), BluetoothManager.connectStatus.getValue());
        // A send result of 2 for the contact delete comes out as false.
        assertEquals(false, BluetoothManager.delContactLiveData.getValue());
    }
}
