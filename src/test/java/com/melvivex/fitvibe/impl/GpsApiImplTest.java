/*
 * Drives GPS through the Dart calls, with a simulated GNSS status and location fixes. It checks
 * that the signal of the satellite used in the fix and the first fix both reach Dart, in
 * longitude-then-latitude order. It also checks that the first fix is written to shared
 * preferences, that a later fix is not reported, and that a failing geocoder does not keep a fix
 * from reaching Dart.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;

import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** GPS: fixes reach Dart and the location store, autoStop ends updates, satellites used in the fix report their signal. */
@RunWith(RobolectricTestRunner.class)
public class GpsApiImplTest {

    @Test
    public void fixesAndSatelliteSignalReachDart() throws Exception {
        AppConsole c = new AppConsole().start();
        c.exec("grant android.permission.ACCESS_FINE_LOCATION");
        c.exec("call HostGpsControlReqApi.gpsInit [true]");
        c.exec("wait 200");
        // Two GPS satellites: svid 5 at 41.5 dB-Hz is marked as used in the fix, and svid 9 at 17
        // dB-Hz is not. The expected gpsResponse [41.5] therefore carries only the signal of the
        // satellite used in the fix.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 41.5f, 30, 120, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 17f, 10, 200, true, true, false, false, 0, false, 0)
                .build();
        shadowOf(c.activity().getSystemService(LocationManager.class)).simulateGnssStatus(status);
        c.exec("location 22.54 114.05");
        // fixes arrive on the app's own looper thread
        for (int i = 0; i < 100 && c.output().stream().noneMatch(l -> l.contains("locationUpdate")); i++) {
            c.exec("wait 50");
        }
        // autoStop: Dart answered the first update, so a later fix is not reported
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        c.exec("location 22.55 114.06");
        c.exec("wait 300");
        List<String> dart = c.output().stream().filter(l -> l.startsWith("dart <- FlutterGpsMsgMsgApi"))
                .collect(Collectors.toList());
        // The fix goes to Dart as longitude then latitude: location 22.54 114.05 arrives as
        // [114.05,22.54].
        assertEquals(List.of("dart <- FlutterGpsMsgMsgApi.gpsResponse [41.5]",
                "dart <- FlutterGpsMsgMsgApi.locationUpdate [114.05,22.54]"), dart);
        // The stored floats must equal the first fix; the default of 0 for a missing key would
        // fail the assertion.
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("yak_java_location_sp", Context.MODE_PRIVATE);
        assertEquals(114.05f, sp.getFloat("longitude", 0), 0);
        assertEquals(22.54f, sp.getFloat("latitude", 0), 0);
    }

    /** Without a reverse-geocoding service the fix still reaches Dart. */
    @Test
    @Config(shadows = OfflineGeocoder.class)
    public void fixReachesDartWhenGeocoderFails() throws Exception {
        AppConsole c = new AppConsole().start();
        c.exec("grant android.permission.ACCESS_FINE_LOCATION");
        c.exec("call HostGpsControlReqApi.gpsInit [false]");
        c.exec("wait 200");
        c.exec("location 22.54 114.05");
        for (int i = 0; i < 100 && c.output().stream().noneMatch(l -> l.contains("locationUpdate")); i++) {
            c.exec("wait 50");
        }
        // Releases GPS before checking that the single fix came through despite the geocoder
        // error.
        c.exec("call HostGpsControlReqApi.release []");
        assertEquals(List.of("dart <- FlutterGpsMsgMsgApi.locationUpdate [114.05,22.54]"), c.output().stream()
                .filter(l -> l.contains("locationUpdate")).collect(Collectors.toList()));
    }

    /**
     * Robolectric shadow under which every reverse-geocoding lookup throws IOException.
     */
    @Implements(Geocoder.class)
    public static class OfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("offline");
        }
    }
}
