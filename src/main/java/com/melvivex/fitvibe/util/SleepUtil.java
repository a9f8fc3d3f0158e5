/*
 * Turns 720 per-minute samples, counted from 22:00, into a SleepData. It first averages the
 * samples into 24 half-hour blocks. It uses those blocks to find the sleep-onset minute and the
 * wake-up minute, refining each one at sample level. It then sorts every sample between the two
 * into three bands. Indexes are finally converted to minute of day.
 */
package com.melvivex.fitvibe.util;

import android.util.Log;

import com.melvivex.fitvibe.FlutterApi;

public class SleepUtil {
    private static final String TAG = SleepUtil.class.getSimpleName();

    /**
     * Indexes 0 to 719 of data are read, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static FlutterApi.SleepData parseDetailSleepBeanA4(byte[] data) {
        Log.i(TAG, "parseDetailSleepBeanA4: " + data.length);
        FlutterApi.SleepData sleepData = new FlutterApi.SleepData();
        int index = 0;
        final int SLEEPSTART_HOUR = 22;
        char sleep_Quality;
        char m, n;
        sleep_Quality = 0x00;
        char wake_count = 0;
        char temp = 0x00;
        final char SLEEP_EFFECT_DETECT_CONT = 4;
        int sleep_Wake_up = 0;
        int sleep_Latency = 0;
        char[] sleep_Effect_Time = new char[24];

        int all_sleep_time;
        int light_sleep_cont;
        int deep_sleep_cont;
        int quiver_sleep_cont;
        char temp_n = 0;

        sleepData.setGoToSleep(-1L);
        sleepData.setWakeTime(-1L);

        // After 29 samples are summed, the 30th is added and the total is divided by 30 (0x1E) to
        // give one half-hour value, so 720 samples fill the 24 blocks. Twelve zero half-hours end
        // the parse with every field set to 0.
        for (index = 0; index < 24 * 30; index++) {
            if (temp_n < 29) {
                sleep_Quality = (char) (sleep_Quality + Byte.toUnsignedInt(data[index]));
                temp_n++;
            } else {
                sleep_Quality = (char) ((sleep_Quality + Byte.toUnsignedInt(data[index])) / 0x1E);
                if ((sleep_Quality) == 0x00) {
                    wake_count++;
                }
                if (wake_count >= 12) {  // Long periods without data
                    sleepData.setTotalSleep(0L);
                    sleepData.setLightSleep(0L);
                    sleepData.setDeepSleep(0L);
                    sleepData.setWakeTime(0L);
                    sleepData.setGoToSleep(0L);
                    sleepData.setSleepWakeUp(0L);
                    sleepData.setWakeCount(0L);
                    return sleepData;
                }
                // temp is the index of the next block. Once a block is stored, the sum and the
                // sample counter are reset.
                sleep_Effect_Time[temp++] = sleep_Quality;
                sleep_Quality = 0x00;
                temp_n = 0x00;
            }
        }

        // temp is reused here as the length of the current run of blocks below 0x14.
        temp = 0;
        for (m = 0; m < 24; m++) {
            if (sleep_Effect_Time[m] < 0x14) {
                if (++temp >= SLEEP_EFFECT_DETECT_CONT) {
                    // Moves m back to the first block of the run, e.g. low blocks 5 to 8 reach a
                    // run of 4 at m = 8 and give m = 5.
                    m = (char) (m - (SLEEP_EFFECT_DETECT_CONT - 1));
                    break;
                }
            } else {
                temp = 0;
            }
        }
        // If no run of four low blocks exists, the search starts at sample 0.
        if (m >= 24) {
            m = 0;
        }
        sleep_Latency = (m) * 30;

        // Finds the first sample below 0x14 from the start of the onset block, e.g. block 5 starts
        // at sample 150. If none is found, the onset becomes 0.
        for (index = sleep_Latency; index < 24 * 30; index++) {
            if (Byte.toUnsignedInt(data[index]) < 0x14) {
                break;
            }
        }
        sleep_Latency = index < 24 * 30 ? index : 0;
        // Looks only at blocks 12 to 23 for the first block at or above 0x14. If there is none,
        // the wake search starts from block 0.
        for (n = 12; n < 24; n++) {
            if (sleep_Effect_Time[n] >= 0x14) {
                break;
            }
        }
        if (n >= 24) {
            n = 0;
        }
        sleep_Wake_up = (n) * 30;
        // Walks forward while samples stay below 0x30. It stops at the first sample at or above
        // 0x30, at a zero sample, or at the last index. In the last two cases it then looks back
        // up to 30 samples for one at or above 0x10.
        for (index = sleep_Wake_up; index < 24 * 30; index++) {
            if (Byte.toUnsignedInt(data[index]) < 0x30) {
                if (Byte.toUnsignedInt(data[index]) == 0 || index >= (24 * 30 - 1)) {
                    // step back to the last sample with movement within the previous 30 minutes
                    if (index > 30) {
                        for (int j = index; j > index - 30; j--) {
                            if (Byte.toUnsignedInt(data[j]) >= 0x10) {
                                index = j;
                                break;
                            }
                        }
                    }
                    break;
                }
            } else {
                break;
            }
        }
        sleep_Wake_up = index < 24 * 30 ? index : 0;
        all_sleep_time = 0;
        light_sleep_cont = 0;
        deep_sleep_cont = 0;
        quiver_sleep_cont = 0;
        // If the wake index is not after the onset, this loop does not run and all counts stay 0.
        // Samples of 5 or less count as deep, 6 to 31 as light, and 32 or more as quiver.
        for (index = sleep_Latency; index < sleep_Wake_up; index++) {
            if (Byte.toUnsignedInt(data[index]) <= 0x05) {
                deep_sleep_cont += 1;
            } else if (Byte.toUnsignedInt(data[index]) > 0x05 && Byte.toUnsignedInt(data[index]) < 0x20) {
                light_sleep_cont += 1;
            } else {
                quiver_sleep_cont += 1;
            }
        }
        all_sleep_time = (quiver_sleep_cont) + (deep_sleep_cont) + (light_sleep_cont);

        Log.d(TAG, "light_sleep_cont: " + light_sleep_cont + "," + "deep_sleep_cont：" + deep_sleep_cont);
        Log.d(TAG, "all_sleep_time: " + all_sleep_time + "，" + "quiver_sleep_cont: " + quiver_sleep_cont);
        Log.d(TAG, "sleep_Wake_up index: " + sleep_Wake_up + "，" + "sleep_Latency index:" + sleep_Latency);

        // Index 120 falls at midnight. For example, 150 gives 150 + 1320 - 1440 = 30 (00:30), and
        // 60 gives 1380 (23:00).
        if (sleep_Wake_up >= 120)	{		// minutes of day, wrapping past midnight
            sleep_Wake_up = (sleep_Wake_up + SLEEPSTART_HOUR * 60) - 24 * 60;
        } else {
            sleep_Wake_up = (sleep_Wake_up + SLEEPSTART_HOUR * 60);
        }

        if (sleep_Latency >= 120) {				// minutes of day, wrapping past midnight
            sleep_Latency = (sleep_Latency + SLEEPSTART_HOUR * 60) - 24 * 60;
        } else {
            sleep_Latency = (sleep_Latency + SLEEPSTART_HOUR * 60);
        }
        Log.d(TAG, "Lantency index: " + (int) m + ",Wakeup index:" + (int) n);
        Log.d(TAG, "sleep_Wake_up: " + sleep_Wake_up + ",sleep_Latency:" + sleep_Latency);
        Log.d(TAG, "sleep_Latency time: " + sleep_Latency / 60 + "," + sleep_Latency % 60 + ",sleep_Wake_up time:" + sleep_Wake_up / 60 + ",sleep_Latency time:" + sleep_Wake_up % 60);
        sleepData.setTotalSleep((long) (all_sleep_time));
        sleepData.setLightSleep((long) (light_sleep_cont));
        sleepData.setDeepSleep((long) (deep_sleep_cont));
        // WakeTime receives the quiver sample count. WakeCount receives n, the block index from
        // the wake-up search.
        sleepData.setWakeTime((long) (quiver_sleep_cont));
        sleepData.setGoToSleep((long) (sleep_Latency));   // 入睡
        sleepData.setSleepWakeUp((long) (sleep_Wake_up));   //起床
        sleepData.setWakeCount((long) (n));
        return sleepData;

    }
}
