/*
 * Bridges oximeter requests from Flutter to the native oximeter library. A request builds a
 * command queue through OximeterTaskHelper, and startTask checks the BLE connection, signals the
 * start to Dart, then sends the commands one at a time. Each send reschedules timeOutRunnable on
 * the shared handler, so after singleTaskTimeOut the next queued command goes out, or the run
 * finishes once the queue is empty. Library replies arrive through the InOximeterResponse callback
 * and go to OximeterRespHelper. taskDoing is set on each send and cleared by taskFinish or
 * clearTask, and while it is true new requests are dropped.
 */
package com.melvivex.fitvibe.impl.oximeter;

import android.util.Log;

import com.app.yakimplibrary.DataMode;
import com.app.yakimplibrary.InOximeterResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.impl.ImplOximeter;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.bean.OximeterQueueBean;
import com.melvivex.fitvibe.impl.BaseQueueBean;
import com.melvivex.fitvibe.impl.InImplOption;
import com.melvivex.fitvibe.impl.NativeBleApiImpl;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

public class OximeterDataApiImpl extends NativeBleApiImpl implements InImplOption, FlutterApi.HostOximeterReqApi {

    private final String TAG = "OximeterDataApiImpl";
    private Queue<OximeterQueueBean> taskQueue = new LinkedList<OximeterQueueBean>();
    private boolean taskDoing = false;
    /**
     * Fires singleTaskTimeOut after the latest send and moves on whether or not a reply arrived,
     * so a silent device cannot stall the queue.
     */
    private final Runnable timeOutRunnable = () -> {
        if (taskQueue.size() > 0) {
            startTaskAndTimeOut();
        } else {
            taskFinish();
        }
    };

    private final OximeterRespHelper oximeterRespHelper;
    private final OximeterTaskHelper oximeterTaskHelper;
    private ImplOximeter implOximeter;

    public OximeterDataApiImpl(FlutterEngine engine) {
        super(engine);
        // Data replies and read replies both go to the same dispatcher, while send
        // acknowledgements are only logged.
        implOximeter = (ImplOximeter) dataKernelManager.getDataMode(DataMode.OXIMETER, new InOximeterResponse() {
            public void oxDataResponse(DataBeanBase dataBeanBase) {
                oximeterRespHelper.responseDistribution(dataBeanBase);
            }

            public void oxReadResponse(DataBeanBase dataBeanBase) {
                oximeterRespHelper.responseDistribution(dataBeanBase);
            }

            public void onSendResponse(Object msg) {
                Log.i(TAG, "onSendResponse: " + msg.toString());
            }
        });

        oximeterRespHelper = new OximeterRespHelper(engine);
        oximeterTaskHelper = new OximeterTaskHelper();
    }

    /**
     * Sends the next queued command without rescheduling the timeout, or ends the run when nothing
     * is left.
     */
    public void checkTaskDone() {
        //检查是否还有任务要发送
        if (taskQueue.size() > 0) {
            startRequestOption(Objects.requireNonNull(taskQueue.poll()));
        } else {
            taskFinish();
        }
    }

    /**
     * Tells Dart the run ended and clears taskDoing, so the next request is accepted.
     */
    public void taskFinish() {
        oximeterRespHelper.taskFinish();
        taskDoing = false;
    }

    /**
     * Drops pending commands without notifying Dart.
     */
    public void clearTask() {
        taskQueue.clear();
        taskDoing = false;
    }

    /**
     * When no device is connected, only an error goes to Dart; taskDoing stays false and the built
     * queue stays pending.
     */
    public void startTask() {
        if (bzlOperateManager.isConnected()) {
            oximeterRespHelper.startTask();
            startTaskAndTimeOut();
        } else {
            oximeterRespHelper.error("\u672a\u8fde\u63a5\u8bbe\u5907");
        }
    }

    public void startTaskAndTimeOut() {
        // 没有可发送的任务时直接结束
        if (taskQueue.isEmpty()) {
            taskFinish();
            return;
        }
        startRequestOption(Objects.requireNonNull(taskQueue.poll()));
        // Cancelling first keeps a single pending timer, so an older one cannot fire early and
        // skip a command.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, singleTaskTimeOut);
    }

    public void startRequestOption(BaseQueueBean baseQueueBean) {
        Log.i(TAG, "(java) getData: " + taskQueue.size());
        // Only OximeterQueueBean is accepted; any other BaseQueueBean subtype throws
        // ClassCastException.
        OximeterQueueBean oximeterQueueBean = (OximeterQueueBean) baseQueueBean;
        implOximeter.oxRequest(oximeterQueueBean.getType(), oximeterQueueBean.getRequestMode(), oximeterQueueBean.getParam());
        taskDoing = true;
    }


    @Override
    public void requestFunction(Long code, Long optionCode) {
        Log.i(TAG, "(java) requestFunction: " + deviceType + ", task queue size: " + taskQueue.size());
        // A request arriving mid-run is ignored rather than queued.
        if (taskDoing) return;

        if (taskQueue.size() > 0) {
            taskQueue.clear();
        }
        // Math.toIntExact throws ArithmeticException outside the int range; code 1 with optionCode
        // 2 queues every setting command of type 2.
        taskQueue = oximeterTaskHelper.buildTaskQueue(Math.toIntExact(code), Math.toIntExact(optionCode));
        startTask();
    }

    @Override
    public void requestDeviceInfo() {
        if (taskDoing) return;

        if (taskQueue.size() > 0) {
            taskQueue.clear();
        }
        taskQueue = oximeterTaskHelper.deviceInfoTask();
        startTask();
    }

    @Override
    public void openChartDataCollect(Boolean isOpen) {
        Log.i(TAG, "openChartDataCollect: " + isOpen);
        // Turns notifications on or off on the connected device, passing isOpen with two fixed
        // identifiers.
        bzlOperateManager.appNotify(isOpen, bzlOperateManager.getConnectedBleMac(), "F1020001-0451-4000-B000-000000000000", "F1020002-0451-4000-B000-000000000000");
    }
}
