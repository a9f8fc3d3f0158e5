/*
 * Connects a device control library to Flutter. Flutter calls the Host* methods, which send
 * commands through implControl, and the library's listener turns each reply bean into a call on
 * one of the Flutter channels built in the constructor. A measurement test writes a start command,
 * then a Timer posts MSG_WHAT to the handler every second so that handMsg reads results for
 * commandType. Polling ends on a reply with code 1 or on a stop call. Settings, sports and system
 * commands go through taskQueue, and timeOutRunnable sends the next entry each time
 * singleTaskTimeOut expires.
 */
package com.melvivex.fitvibe.impl;

import android.os.Message;
import android.util.Log;

import com.app.bluetoothlibrary.GsonUtils;
import com.app.yakimplibrary.DataMode;
import com.app.yakimplibrary.InControlResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.control.ConBloOxyCoBean;
import com.app.yakimplibrary.beans.control.ConBloPressureCoBean;
import com.app.yakimplibrary.beans.control.ConBodyTempCoBean;
import com.app.yakimplibrary.beans.control.ConCommonResponse;
import com.app.yakimplibrary.beans.control.ConEcgUploadBeanResp;
import com.app.yakimplibrary.beans.control.ConHeartRateCoBean;
import com.app.yakimplibrary.beans.control.ConSportsBean;
import com.app.yakimplibrary.beans.control.ConTakePictureBean;
import com.app.yakimplibrary.beans.control.ControlEcgResp;
import com.app.yakimplibrary.beans.control.ControlSetResponse;
import com.app.yakimplibrary.beans.control.EcgRiskInfoBean;
import com.app.yakimplibrary.beans.control.EnControlOption;
import com.app.yakimplibrary.beans.control.FindPhoneBean;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.app.yakimplibrary.impl.ImplControl;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.bean.ControlQueueBean;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public final class ControlApiImpl extends BaseApiImpl implements FlutterApi.HostTestControlReqApi, FlutterApi.HostControlHeartAndBloPressureReqApi,
        FlutterApi.HostSportsReqApi, InImplOption, FlutterApi.HostSystemControl {

    private final String TAG = ControlApiImpl.class.getSimpleName();
    /**
     * Obtained once in the constructor from dataKernelManager; every device command in this class
     * goes through it.
     */
    private ImplControl implControl;

    private FlutterApi.FlutterTestControlMsgApi flutterTestControlMsgApi;
    private FlutterApi.FlutterHeartAndBloPressureMsgApi flutterHeartAndBloPressureMsgApi;
    private FlutterApi.WatchFindPhoneMsgApi watchFindPhoneMsgApi;
    private FlutterApi.FlutterSportsMsgApi flutterSportsMsgApi;

    /**
     * Holds the measurement most recently started or stopped; the polling timer reads it on every
     * tick, so starting another test redirects polling to the new type.
     */
    private EnControlOption commandType;
    /**
     * Null when no test is polling; startTestTask replaces it and stopTestTask cancels and clears
     * it.
     */
    private Timer timer;
    private TimerTask timerTask;
    private FlutterApi.FlutterTakePictureMsgApi flutterTakePictureMsgApi;
    private FlutterApi.FlutterEcgRiskInfoMsgApi flutterEcgRiskInfoMsgApi;

    /**
     * When true, each data reply pulls the next queued command through checkTaskDone; every
     * assignment in this class sets it to false, so queued commands advance through
     * timeOutRunnable.
     */
    private boolean boolCheckQueueTask = false;
    /**
     * Holds pending find-watch, heart-alert, sports and system commands in arrival order; an entry
     * is removed when it is sent, not when it is answered.
     */
    private final Queue<ControlQueueBean> taskQueue = new LinkedList<>();
    private boolean taskDoing = false;

    public ControlApiImpl(FlutterEngine flutterEngine) {
        super(flutterEngine);

        // The Flutter channels are all created on the engine's Dart executor before the listener
        // is registered, so they exist before any reply can use them.
        flutterTestControlMsgApi = new FlutterApi.FlutterTestControlMsgApi(flutterEngine.getDartExecutor());
        flutterHeartAndBloPressureMsgApi = new FlutterApi.FlutterHeartAndBloPressureMsgApi(flutterEngine.getDartExecutor());
        watchFindPhoneMsgApi = new FlutterApi.WatchFindPhoneMsgApi(flutterEngine.getDartExecutor());
        flutterSportsMsgApi = new FlutterApi.FlutterSportsMsgApi(flutterEngine.getDartExecutor());
        flutterTakePictureMsgApi = new FlutterApi.FlutterTakePictureMsgApi(flutterEngine.getDartExecutor());
        flutterEcgRiskInfoMsgApi = new FlutterApi.FlutterEcgRiskInfoMsgApi(flutterEngine.getDartExecutor());
        // Registers the reply listener for the control data mode; the result is cast to
        // ImplControl, so any other type from dataKernelManager throws ClassCastException here.
        implControl = (ImplControl) dataKernelManager.getDataMode(DataMode.CONTROL, new InControlResponse() {
            @Override
            public void controlDataResponse(DataBeanBase dataBeanBase) {
                Log.i(TAG, "(java) controlDataResponse: ");
                if (dataBeanBase instanceof ConHeartRateCoBean) {
                    // Results are widened to long because the Flutter channel methods take long
                    // values; the reply callbacks are empty because nothing waits on Flutter's
                    // answer.
                    flutterTestControlMsgApi.heartTestResp((long) ((ConHeartRateCoBean) dataBeanBase).getCode(),
                            (long) ((ConHeartRateCoBean) dataBeanBase).getValue(), reply -> {
                            });
                    // Code 1 ends the test: stopTestTask tells Flutter it finished and cancels
                    // polling, while any other code leaves the timer reading.
                    if (((ConHeartRateCoBean) dataBeanBase).getCode() == 1) {
                        stopTestTask();
                    }
                } else if (dataBeanBase instanceof ConBloOxyCoBean) {
                    flutterTestControlMsgApi.bloodTestResp((long) ((ConBloOxyCoBean) dataBeanBase).getCode(),
                            (long) ((ConBloOxyCoBean) dataBeanBase).getValue(), reply -> {
                            });
                    // Same end rule as heart rate: code 1 stops polling.
                    if (((ConBloOxyCoBean) dataBeanBase).getCode() == 1) {
                        stopTestTask();
                    }
                } else if (dataBeanBase instanceof ConBloPressureCoBean) {
                    flutterTestControlMsgApi.bloodPressureTestResp((long) ((ConBloPressureCoBean) dataBeanBase).getCode(),
                            (long) ((ConBloPressureCoBean) dataBeanBase).getSystolic(),
                            (long) ((ConBloPressureCoBean) dataBeanBase).getDiastolic(), reply -> {
                            });
                    if (((ConBloPressureCoBean) dataBeanBase).getCode() == 1) {
                        stopTestTask();
                    }
                } else if (dataBeanBase instanceof FindPhoneBean) {
                    // Tells Flutter whether the watch reports it is searching for the phone.
                    watchFindPhoneMsgApi.finding(((FindPhoneBean) dataBeanBase).isBoolFinding(), reply -> {
                    });
                } else if (dataBeanBase instanceof ConSportsBean) {
                    ConSportsBean sportsBean = (ConSportsBean) dataBeanBase;
                    // Copies each sports field into the Flutter data class, widening ints to long;
                    // cal maps to kal and bloodOxygen to bloodOx.
                    FlutterApi.SportsRespData sportsRespData = new FlutterApi.SportsRespData();
                    sportsRespData.setHeartRate((long) sportsBean.getHeartRate());
                    sportsRespData.setDate(sportsBean.getDate());
                    sportsRespData.setDistance((long) sportsBean.getDistance());
                    sportsRespData.setStep((long) sportsBean.getStep());
                    sportsRespData.setStatus((long) sportsBean.getStatus());
                    sportsRespData.setKal((long) sportsBean.getCal());
                    sportsRespData.setBloodOx((long) sportsBean.getBloodOxygen());
                    sportsRespData.setType((long) sportsBean.getType());
                    sportsRespData.setStatus((long) sportsBean.getStatus());
                    sportsRespData.setSportsTime((long) sportsBean.getSportTime());
                    flutterSportsMsgApi.sportsResp(sportsRespData, reply -> {
                        Log.i(TAG, "sportsResp :  reply....");
                    });
                } else if (dataBeanBase instanceof ConCommonResponse) {
                    ConCommonResponse commonResponse = (ConCommonResponse) dataBeanBase;
                    // Only types 4 and 7 are forwarded, as true when response is 1; other types
                    // are dropped.
                    switch (commonResponse.getType()) {
                        case 4://找手表反馈
                            flutterHeartAndBloPressureMsgApi.findWatchResponse(commonResponse.getResponse() == 1, reply -> {
                            });
                            break;
                        case 7://获取心率预警反馈
                            flutterHeartAndBloPressureMsgApi.heartAlertResponse(commonResponse.getResponse() == 1, reply -> {
                            });
                            break;
                    }
                } else if (dataBeanBase instanceof ConTakePictureBean) {
                    flutterTakePictureMsgApi.takePictureResp((long) ((ConTakePictureBean) dataBeanBase).getOptionCode(),
                            reply -> {
                                Log.i(TAG, "takePictureResp :  reply....");
                            });
                } else if (dataBeanBase instanceof ConEcgUploadBeanResp) {
                    // The Flutter channel takes a List<Double>, so the primitive array is boxed
                    // one element at a time in the same order.
                    double[] original = ((ConEcgUploadBeanResp) dataBeanBase).getValueList();
                    List<Double> target = new ArrayList<>();
                    for (double item : original) {
                        target.add(item);
                    }
                    flutterTestControlMsgApi.ecgDataToApp(target, reply -> {
                    });
                } else if (dataBeanBase instanceof ControlEcgResp) {
                    ControlEcgResp ecgResp = (ControlEcgResp) dataBeanBase;
                    flutterTestControlMsgApi.ecgTestResp((long) ecgResp.getResponse(),
                            (long) ecgResp.getHeartRate(),
                            (long) ecgResp.getQtPeriod(), (long) ecgResp.getHrvValue(), reply -> {
                            });
                    // ECG runs no polling timer, so a response of 1 only sends testFinish to
                    // Flutter; there is nothing to cancel.
                    if (ecgResp.getResponse() == 1) {
                        flutterTestControlMsgApi.testFinish(reply -> {
                        });
                    }
                } else if (dataBeanBase instanceof ConBodyTempCoBean) {
                    ConBodyTempCoBean tempCoBean = (ConBodyTempCoBean) dataBeanBase;
                    // The temperature arrives as a string and is parsed here; a value that is not
                    // a number throws NumberFormatException before the code check and the queue
                    // step run.
                    flutterTestControlMsgApi.temperatureTestResp((long) tempCoBean.getCode(),
                            Double.parseDouble(tempCoBean.getTempValue()), reply -> {
                            });
                    if (tempCoBean.getCode() == 1) {
                        stopTestTask();
                    }

                } else if (dataBeanBase instanceof EcgRiskInfoBean) {
                    // The risk bean is converted to a string with GsonUtils.beanToString and sent
                    // to Flutter as text.
                    String content = GsonUtils.beanToString(dataBeanBase);
                    flutterEcgRiskInfoMsgApi.ecgRiskInfo(content, reply -> {
                        Log.i(TAG, "ecgRiskInfo: reply....");
                    });
                }
                // Runs after every bean type, including ones that matched no branch above.
                if (boolCheckQueueTask) checkTaskDone();
            }

            @Override
            public void controlConfigResponse(DataBeanBase dataBeanBase) {
                Log.i(TAG, "controlConfigResponse: " + dataBeanBase.toString());
                // Every config reply is cast to ControlSetResponse; here success is code 0, and
                // function types other than 4 and 7 are ignored.
                ControlSetResponse setResponse = (ControlSetResponse) dataBeanBase;
                switch (setResponse.getFunctionType()) {
                    case 4://找手表写数据反馈
                        flutterHeartAndBloPressureMsgApi.findWatchWriteResponse((long) setResponse.getCode(), setResponse.getCode() == 0, reply ->
                                Log.i(TAG, "findWatchWriteResponse: "));
                        break;
                    case 7://心率预警阈值写数据反馈
                        flutterHeartAndBloPressureMsgApi.heartAlertWriteResponse((long) setResponse.getCode(), setResponse.getCode() == 0, reply ->
                                Log.i(TAG, "heartAlertWriteResponse: "));
                        break;
                }
            }

            @Override
            public void onSendResponse(Object o) {
                Log.i(TAG, "(java) onSendResponse: ");
            }
        });
        // Sends the initial control command once, with parameter 0, as soon as the listener is in
        // place.
        implControl.controlRequest(EnControlOption.CONTROL_INI, EnRequestMode.DEFAULT, 0);
    }

    @Override
    protected void handMsg(Message msg) {
        // Reached from the polling TimerTask through handler, so each tick issues one read for
        // whatever commandType holds at that moment.
        if (msg.what == MSG_WHAT) {
            implControl.controlRequest(commandType, EnRequestMode.READ_DATA);
        }
    }

    @Override
    public void startHeartTest(Boolean start) {
        Log.i(TAG, "(java) startHeartTest: " + (start ? "start test" : "stop test"));
        commandType = EnControlOption.CONTROLLED_HEART_RATE_ACQUISITION;
        // Start is written as 1 and stop as 2; polling follows only a start.
        implControl.controlRequest(commandType, EnRequestMode.WRITE_DATA, start ? 1 : 2);
        if (start) {
            startTestTask();
        } else {
            stopTestTask();
        }


    }

    @Override
    public void startBloodTest(Boolean start) {
        Log.i(TAG, "(java) startBloodTest: " + (start ? "start test" : "stop test"));
        commandType = EnControlOption.CONTROL_BLOOD_OXYGEN_COLLECTION;
        implControl.controlRequest(commandType, EnRequestMode.WRITE_DATA, start ? 1 : 2);
        if (start) {
            startTestTask();
        } else {
            stopTestTask();
        }

    }

    @Override
    public void startBloodPressureTest(Boolean start) {
        Log.i(TAG, "startBloodPressureTest: " + (start ? "start test" : "stop test"));
        commandType = EnControlOption.CONTROLLED_BLOOD_PRESSURE_COLLECTION;
        implControl.controlRequest(commandType, EnRequestMode.WRITE_DATA, start ? 1 : 2);
        if (start) {
            startTestTask();
        } else {
            stopTestTask();
        }

    }

    @Override
    public void startEcgTest(Boolean start) {
        Log.i(TAG, "startEcgTest: " + start);
        commandType = EnControlOption.CONTROL_ECG_COLLECTION;
        // Writes the same 1 or 2 command but starts no polling; results arrive as
        // ConEcgUploadBeanResp and ControlEcgResp beans.
        implControl.controlRequest(commandType, EnRequestMode.WRITE_DATA, start ? 1 : 2);
    }

    @Override
    public void startTemperatureTest(Boolean start) {
        Log.i(TAG, "startTemperatureTest: " + start);
        commandType = EnControlOption.TEMPERATURE_ACQUISITION_CONTROL;
        implControl.controlRequest(commandType, EnRequestMode.WRITE_DATA, start ? 1 : 2);
        if (start) {
            startTestTask();
        } else {
            stopTestTask();
        }

    }

    /**
     * Only logs; no command is sent to the device.
     */
    @Override
    public void startRoomTemperatureTest(Boolean start) {
        // 需后续请求接口 TODO
        Log.i(TAG, "startRoomTemperatureTest: " + start);
    }

    /**
     * The first read request goes out 1000 ms after start, then every 1000 ms until stopTestTask
     * runs. A timer still polling for an earlier test is cancelled first.
     */
    private void startTestTask() {
        // Clearing the flag keeps polling replies from draining taskQueue while a test runs.
        boolCheckQueueTask = false;
        // Cancelling the previous timer leaves a single poller: starting blood pressure while
        // heart rate polls keeps only the new timer, which reads with the new commandType.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "run: " + commandType.name());
                // The TimerTask runs on the Timer's own thread, so the read is handed to handler
                // and done in handMsg.
                handler.sendEmptyMessage(MSG_WHAT);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTestTask() {
        // Flutter is told the test finished on every call, including a stop request when no timer
        // was running.
        flutterTestControlMsgApi.testFinish(rpy -> {
        });
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        // Both references are nulled, so the next startTestTask finds nothing left to cancel.
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void readFindWatchConfig() {
        Log.i(TAG, "readFindWatchConfig: ");
        boolCheckQueueTask = false;
        // Reads carry no parameter, so startRequestOption uses the two-argument controlRequest.
        taskQueue.offer(new ControlQueueBean(EnControlOption.FIND_WATCH, EnRequestMode.READ_DATA, null));
        // If the device is not connected, startTask sends nothing and the entry stays in taskQueue
        // until a later startTask or clearTask.
        startTask();
    }

    @Override
    public void readHeartAlertConfig() {
        Log.i(TAG, "readHeartAlertConfig: ");
        boolCheckQueueTask = false;
        taskQueue.offer(new ControlQueueBean(EnControlOption.HEART_ALERT, EnRequestMode.READ_DATA, null));
        startTask();
    }

    @Override
    public void findWatch(Boolean flag) {
        Log.i(TAG, "findWatch: " + flag);
        boolCheckQueueTask = false;
        // Writes encode the flag as 1 for on and 0 for off.
        taskQueue.offer(new ControlQueueBean(EnControlOption.FIND_WATCH, EnRequestMode.WRITE_DATA, new int[]{flag ? 1 : 0}));
        startTask();
    }

    @Override
    public void heartAlert(Boolean flag) {
        Log.i(TAG, "heartAlert: " + flag);
        boolCheckQueueTask = false;
        taskQueue.offer(new ControlQueueBean(EnControlOption.HEART_ALERT, EnRequestMode.WRITE_DATA, new int[]{flag ? 1 : 0}));
        startTask();
    }

    @Override
    public void checkTaskDone() {
        if (taskQueue.size() > 0) {
            // Sends the next entry without rescheduling timeOutRunnable; with an empty queue it
            // marks the work finished instead.
            startRequestOption(Objects.requireNonNull(taskQueue.poll()));
        } else {
            taskFinish();
        }
    }

    @Override
    public void sportsControl(Long action, Long sportsId) {
        Log.i(TAG, "sportsControl: " + action + ", " + sportsId);
        boolCheckQueueTask = false;
        // Math.toIntExact throws ArithmeticException for a value outside the int range, such as
        // 3000000000; action and sportsId are sent in that order.
        taskQueue.offer(new ControlQueueBean(EnControlOption.CONTROL_SPORT, EnRequestMode.WRITE_DATA, new int[]{Math.toIntExact(action), Math.toIntExact(sportsId)}));
        startTask();
    }

    @Override
    public void sysControl(Long type) {
        Log.i(TAG, "sysControl: " + type);
        boolCheckQueueTask = false;
        taskQueue.offer(new ControlQueueBean(EnControlOption.SYSTEMS_CONTROL, EnRequestMode.WRITE_DATA, new int[]{Math.toIntExact(type)}));
        startTask();
    }


    @Override
    public void taskFinish() {
        // Only resets taskDoing; the queue is left as it is.
        taskDoing = false;
    }

    @Override
    public void startTask() {
        Log.i(TAG, "startTask: ");
        // Nothing is sent while disconnected, and the queue keeps the new entry.
        if (bzlOperateManager.isConnected()) {
            startTaskAndTimeOut();
        }
    }

    /**
     * Runs once singleTaskTimeOut has passed. It sends the next entry and re-arms itself through
     * startTaskAndTimeOut, or finishes when the queue is empty. If two commands were queued while
     * disconnected and a third arrives once connected, the first goes out at once, the second
     * after T and the third after 2T, and taskFinish runs at 3T.
     */
    private Runnable timeOutRunnable = () -> {
        if (taskQueue.size() > 0) startTaskAndTimeOut();
        else taskFinish();
    };

    @Override
    public void startTaskAndTimeOut() {
        //2秒后没回应当做超时，下一个任务
        Log.i(TAG, "startTaskAndTimeOut: ");
        // requireNonNull turns an empty queue into a NullPointerException; callers reach this line
        // right after an offer or after checking the size.
        startRequestOption(Objects.requireNonNull(taskQueue.poll()));
        // Removing the earlier callback before posting keeps exactly one pending timeout, counted
        // from this send.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, singleTaskTimeOut);
    }

    @Override
    public void startRequestOption(BaseQueueBean bean) {
        Log.i(TAG, "startRequestOption: ");
        ControlQueueBean controlQueueBean = (ControlQueueBean) bean;
        // A null param selects the two-argument controlRequest; otherwise the int array is passed
        // as the third argument.
        if (controlQueueBean.getParam() == null) {
            implControl.controlRequest(controlQueueBean.getType(), controlQueueBean.getRequestMode());
        } else {
            implControl.controlRequest(controlQueueBean.getType(), controlQueueBean.getRequestMode(), controlQueueBean.getParam());
        }
        // Set only after the request call returns, so it stays unchanged if controlRequest throws.
        taskDoing = true;
    }

    @Override
    public void clearTask() {
        // Empties the queue; a timeout already posted then finds it empty and calls taskFinish.
        taskDoing = false;
        taskQueue.clear();
    }
}
