/*
 * Builds the ordered list of read requests used to pull stored data from a connected wearable. The
 * device name is turned into an EnumConnectDevice, and the switch in buildTaskQueue picks one of
 * seven private builders. Each builder returns a fresh LinkedList of DataQueueBean entries that
 * all use READ_DATA mode. The list order is the order of the requests. w53WatchTask starts from
 * w51WatchTask's list and adds to it. No state is kept between calls except the log tag.
 */
package com.melvivex.fitvibe.impl.helper;

import android.util.Log;

import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.bean.DataQueueBean;
import com.melvivex.fitvibe.bean.EnumConnectDevice;

import java.util.LinkedList;

/**
 * 用于构建连续读取数据的操作队列
 */
public class YakDataTaskHelper {

    /**
     * Log tag shared by every method in the class, so all build and builder messages appear under
     * one tag.
     */
    private final String TAG = "YakDataRespHelper";

    /**
     * Returns a new queue on each call, so the caller may poll or change it freely. Device
     * families that share a data set share a builder. A name whose type has no case gets an empty
     * queue instead of an exception.
     */
    public LinkedList<DataQueueBean> buildTaskQueue(String deviceName){
        Log.i(TAG, "buildTaskQueue: " + deviceName);
        LinkedList<DataQueueBean> queue;

        // The string is resolved only through EnumConnectDevice.getType. If that returns null, the
        // switch below throws NullPointerException before any case is tried.
        EnumConnectDevice enumConnectDevice = EnumConnectDevice.getType(deviceName);
        switch (enumConnectDevice) {

            case YAK_WATCH_W53_1:
            case YAK_WATCH_W53_2:
            case YAK_WATCH_W53_3:
            case YAK_TIUMNCO:
                queue = w53WatchTask();
                break;

            case YAK_WATCH_W51_1:
            case YAK_WATCH_W51_2:
            case YAK_WATCH_W51_3:
            case YAK_YAKALPHA:
            case YAK_WATCH_W58:
            case YAK_WATCH_W58_1:
            case YAK_WATCH_W58_2:
                queue = w51WatchTask();
                break;

            case YAKA6:
                queue = yakRingA6Task();
                break;

            case A9:
            case A6:
                queue = ringA9A6Task();
                break;

            // YAK_BOND, YAK_WATCH_BOUND, W38 and BOND_DH are handled in three separate case
            // groups, but all of them end in w38WatchTask and get the same eight-entry queue.
            case YAK_BOND:
                queue = w38WatchTask();
                break;
            case YAK_WATCH_BOUND:
                queue = w38WatchTask();
                break;
            case YAK_WATCH_W68:
            case YAK_WATCH_W68_1:
            case YAK_WATCH_W68_2:
                queue = w68AWatchTask();
                break;

            case YAK_WATCH_W53A_1:
            case YAK_WATCH_W53A_2:
            case YAK_WATCH_W53A_3:
            case HK_SOUL_PULSE:
                queue = w53AWatchTask();
                break;

            case YAK_WATCH_W37:
                queue = w37Task();
                break;

            case W38:
            case BOND_DH:
                queue = w38WatchTask();
                break;

            // Unknown devices get an empty but non-null list, so a consumer that loops until the
            // queue is empty finishes at once with no requests.
            default:
                queue = new LinkedList<>();
        }

        return queue;
    }

    /**
     * 同步 w53A 的所有数据任务
     */
    private LinkedList<DataQueueBean> w53AWatchTask() {
        // Ten entries. It matches w68AWatchTask except that it adds SYNCHRONIZE_MOTION_DATA after
        // blood oxygen.
        Log.i(TAG, "Java >> 正在执行 w53AWatchTask");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        // The first two entries use the two-argument constructor. Every later entry passes 0 as a
        // third argument. This split holds in every builder, except that w37Task has only one
        // two-argument entry.
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_MOTION_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_ROOM_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));

        // Step data is offered last here, while w51WatchTask and w38WatchTask place it right after
        // blood oxygen. Because offer appends at the tail, a consumer polling from the head
        // requests steps after room temperature.
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }

    private LinkedList<DataQueueBean> w68AWatchTask() {
        // Nine entries: the w53A list without motion data, ending with step data.
        Log.i(TAG, "Java >> 正在执行 w68AWatchTask");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_ROOM_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }

    private LinkedList<DataQueueBean> w53WatchTask() {
        Log.i(TAG, "Java >> 正在执行 w53WatchTask");
        // Reuses a fresh W51 list as the base, so changing w51WatchTask also changes every W53
        // device's queue. Calling this logs both the w53 and the w51 messages.
        LinkedList<DataQueueBean> queue = w51WatchTask();

        // Appended after the eight W51 entries, giving ten in total: W51's list, then room
        // temperature, then blood pressure.
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_ROOM_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_BLOOD_PRESSURE_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }


    private LinkedList<DataQueueBean> w37Task() {
        // Ten entries and the only builder without SYNCHRONIZE_CURRENT_HEALTH_DATA. It also skips
        // SYNCHRONIZED_SLEEP_DATA, and it is the only builder that ends with RRI data.
        Log.i(TAG, "Java >> 正在执行 w37Task");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_BLOOD_PRESSURE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_MOTION_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_ROOM_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));
        // SYNCHRONIZE_RRI_DATA appears in no other builder, so only YAK_WATCH_W37 devices request
        // it.
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_RRI_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }

    private LinkedList<DataQueueBean> w51WatchTask() {
        // Eight entries. It is used directly by the W51, YAKALPHA and W58 families and as the base
        // of w53WatchTask, so appending here affects both groups.
        Log.i(TAG, "Java >> 正在执行 w51WatchTask");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        // Steps come before the sleep entries in this list, unlike the w53A and w68A lists, which
        // request steps last.
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }

    /**
     * 同步 yakRingA6 的所有数据任务
     */
    private LinkedList<DataQueueBean> yakRingA6Task() {
        // Six entries ending with sleep outcome and without motion data. This builder serves only
        // YAKA6, while A6 and A9 use ringA9A6Task.
        Log.i(TAG, "Java >> 正在执行 yakRingA6Task");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, EnRequestMode.READ_DATA, 0));
        return queue;
    }

    private LinkedList<DataQueueBean> ringA9A6Task() {
        // Six entries, the same as yakRingA6Task up to step data, but ending with motion data
        // instead of sleep outcome.
        Log.i(TAG, "Java >> 正在执行 ringA9A6Task");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_MOTION_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }

    /**
     * 同步 BOND w38 的所有数据任务
     */
    private LinkedList<DataQueueBean> w38WatchTask() {
        // Eight entries. Blood pressure is placed between step data and the two sleep entries.
        Log.i(TAG, "Java >> 正在执行 w38WatchTask");
        LinkedList<DataQueueBean> queue = new LinkedList<>();
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, EnRequestMode.READ_DATA));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, EnRequestMode.READ_DATA));

        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_BLOOD_PRESSURE_DATA, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, EnRequestMode.READ_DATA, 0));
        queue.offer(new DataQueueBean(EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA, EnRequestMode.READ_DATA, 0));
        return queue;
    }
}
