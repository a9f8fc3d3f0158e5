package com.melvivex.fitvibe.util;

import static org.junit.Assert.assertEquals;

import com.melvivex.fitvibe.FlutterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A4 sleep: one motion sample a minute from 22:00; results in minutes, times as minutes of the day. */
@RunWith(RobolectricTestRunner.class)
public class SleepUtilTest {

    private static List<Long> parse(byte[] night) {
        FlutterApi.SleepData d = SleepUtil.parseDetailSleepBeanA4(night);
        return Arrays.asList(d.getGoToSleep(), d.getSleepWakeUp(), d.getTotalSleep(), d.getDeepSleep(),
                d.getLightSleep(), d.getWakeTime(), d.getWakeCount());
    }

    /** Awake (64) until asleepAt, deep (3) to minute 300 with one restless minute (37) at 200, light (10) to 480 (06:00), awake after. */
    private static byte[] night(int asleepAt) {
        byte[] data = new byte[720];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i < asleepAt || i >= 480 ? 64 : i < 300 ? 3 : 10);
        }
        data[200] = 37;
        return data;
    }

    @Test
    public void nightsWrapPastMidnightAndEmptyNightsGiveZeros() {
        // goToSleep, sleepWakeUp, total, deep, light, wake, wakeCount (the half hour the wake search stopped at)
        assertEquals(Arrays.asList(0L, 0L, 0L, 0L, 0L, 0L, 0L), parse(new byte[720]));
        // asleep 23:30, before midnight; up 06:00, in half hour 16 (minute 480)
        assertEquals(Arrays.asList(1410L, 360L, 390L, 209L, 180L, 1L, 16L), parse(night(90)));
        // asleep 00:30, after midnight
        assertEquals(Arrays.asList(30L, 360L, 330L, 149L, 180L, 1L, 16L), parse(night(150)));
    }
}
