/*
 * Runs a health-data sync for Flutter. getHealthData asks YakDataTaskHelper for a queue of
 * requests for the given type and, when connected, sends them one at a time through implDataSync.
 * Each reply cancels the pending timeout, forwards activity records to SyncActivityRecordsDataApi,
 * hands the bean to YakDataRespHelper with deviceType and sends the next request. If no reply
 * comes within singleTaskTimeOut, timeOutRunnable sends the next request anyway. When the queue
 * empties, taskFinish notifies the helper and lets a new getHealthData through.
 */
package com.melvivex.fitvibe.impl;

import android.util.Log;

import com.app.yakimplibrary.DataMode;
import com.app.yakimplibrary.InDataSyncResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.datasync.ActivityRecordsBean;
import com.app.yakimplibrary.impl.ImplDataSync;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.SyncActivityRecordsDataApi;
import com.melvivex.fitvibe.bean.DataQueueBean;
import com.melvivex.fitvibe.impl.helper.YakDataRespHelper;
import com.melvivex.fitvibe.impl.helper.YakDataTaskHelper;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

public final class DataApiImpl extends NativeBleApiImpl implements FlutterApi.HostDataReqApi, InImplOption {

    private final static String TAG = DataApiImpl.class.getSimpleName();

    /**
     * Not final because getHealthData replaces it with each new queue from the helper.
     */
    private Queue<DataQueueBean> taskQueue = new LinkedList<>();
    /**
     * True from the first send until taskFinish or clearTask; getHealthData returns early while it
     * is set.
     */
    private boolean taskDoing = false;
    private final ImplDataSync implDataSync;
    private final YakDataRespHelper yakDataRespHelper;
    private final YakDataTaskHelper yakDataTaskHelper;

    public DataApiImpl(FlutterEngine flutterEngine) {
        super(flutterEngine);
        implDataSync = (ImplDataSync) dataKernelManager.getDataMode(DataMode.DATA_SYNC, new InDataSyncResponse() {
            @Override
            public void requestStart() {
                Log.i(TAG, "(java) requestStart: ");
            }

            @Override
            public void dataSyncResponse(DataBeanBase dataBeanBase) {
                // 收到接口传递的任务结果，首先停止计数任务
                handler.removeCallbacks(timeOutRunnable);
                Log.i(TAG, "(java) dataSyncResponse: " + dataBeanBase.toString());

                // 活动记录数据特殊处理
                if (dataBeanBase instanceof ActivityRecordsBean) {
                    SyncActivityRecordsDataApi.INSTANCE.backData((ActivityRecordsBean) dataBeanBase);
                }
                // 给出反馈
                yakDataRespHelper.responseDistribution(dataBeanBase, deviceType);
                // 开启任务
                checkTaskDone();
            }

            @Override
            public void requestEnd() {
                Log.i(TAG, "(java) requestEnd: ");
            }

            @Override
            public void onSendResponse(Object o) {
                Log.i(TAG, "(java) onSendResponse: ");
            }
        });
        // Built after implDataSync is assigned because the response helper takes that instance.
        yakDataRespHelper = new YakDataRespHelper(flutterEngine, implDataSync);
        yakDataTaskHelper = new YakDataTaskHelper();
    }

    public ImplDataSync getImplDataSync() {
        return implDataSync;
    }

    @Override
    public void checkTaskDone() {
        if (taskQueue.size() > 0) {
            // Goes through startTaskAndTimeOut, so each request sent after a reply also gets its
            // own timeout.
            startTaskAndTimeOut();
        } else {
            taskFinish();
        }
    }

    @Override
    public void taskFinish() {
        Log.i(TAG, "taskFinish: >>>>>>>>>>>>>>>> 队列任务执行完毕 ");
        // The helper is told first, then taskDoing is cleared so the next getHealthData is
        // accepted.
        yakDataRespHelper.taskFinish();
        taskDoing = false;
    }

    @Override
    public void getHealthData(String healthType) {
        Log.i(TAG, "(java) getHealthData: " + healthType + ", task queue size: " + taskQueue.size());
        // While a queue runs, new requests are ignored, not appended, and the running queue's
        // responses keep its type.
        if (taskDoing) {
            return;
        }
        // Stored trimmed for responseDistribution, while buildTaskQueue receives healthType as it
        // was passed.
        deviceType = healthType.trim();
        if (taskQueue.size() > 0) {
            taskQueue.clear();
        }
        taskQueue = yakDataTaskHelper.buildTaskQueue(healthType);
        startTask();
    }

    @Override
    public void clearTask() {
        taskQueue.clear();
        taskDoing = false;

        Log.i(TAG, "clearTask: " + taskQueue.size() + "," + taskDoing);
    }

    @Override
    public void startTask() {
        if (bzlOperateManager.isConnected()) {
            yakDataRespHelper.startTask();
            startTaskAndTimeOut();
        } else {
            // When disconnected the helper's error path runs and the queue stays filled, but
            // taskDoing remains false, so a later getHealthData rebuilds the queue.
            yakDataRespHelper.error();
        }
    }

    private final Runnable timeOutRunnable = () -> {
        if (taskQueue.size() > 0) startTaskAndTimeOut();
        else taskFinish();
    };

    @Override
    public void startTaskAndTimeOut() {
        // Returns without calling taskFinish, so taskDoing keeps its current value.
        if (taskQueue.isEmpty()) {
            return;
        }
        DataQueueBean queueBean = taskQueue.poll();
        //2秒后没回应当做超时，下一个任务
        startRequestOption(Objects.requireNonNull(queueBean));
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, singleTaskTimeOut);
    }

    @Override
    public void startRequestOption(BaseQueueBean bean) {
        Log.i(TAG, "(java) getData: " + taskQueue.size());
        DataQueueBean queueBean = (DataQueueBean) bean;
        Log.i(TAG, "开始执行ble指令 >>>>> " + queueBean.getType());
        // Connection is checked again for each request; if it dropped mid-queue, clearTask empties
        // the queue and the timeout posted right after ends the run through taskFinish.
        if (bzlOperateManager.isConnected()) {
            if (queueBean.getParam() == null) {
                implDataSync.dataRequest(queueBean.getType(), queueBean.getRequestMode());
            } else {
                implDataSync.dataRequest(queueBean.getType(), queueBean.getRequestMode(), queueBean.getParam());
            }
            taskDoing = true;
        } else {
            clearTask();
        }
    }
}
