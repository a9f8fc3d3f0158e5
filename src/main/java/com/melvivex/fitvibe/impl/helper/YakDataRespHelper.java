/*
 * Converts health-sync beans from the device SDK into FlutterApi message objects and pushes them
 * to Dart over five channel APIs, all bound to one FlutterEngine. responseDistribution is the
 * single entry point: it branches on the bean's runtime class, then for DataSyncBean on its sync
 * option, and finally on the device type to pick the channel and method. State is carried between
 * calls: deviceType is replaced on every call, w38SleepData is filled by sleep outcomes and later
 * attached to sleep-data messages, and motion data saved for one device type is attached to later
 * sleep outcomes. That sharing makes call order matter, as the comments below explain. startTask,
 * taskFinish and error send bare progress signals with no payload beyond a code.
 */
package com.melvivex.fitvibe.impl.helper;

import android.util.Log;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.control.ConRRIResponse;
import com.app.yakimplibrary.beans.datasync.BloodPressureBean;
import com.app.yakimplibrary.beans.datasync.CurrentHealthBean;
import com.app.yakimplibrary.beans.datasync.DataSyncBean;
import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.app.yakimplibrary.beans.datasync.SingleValueBean;
import com.app.yakimplibrary.beans.datasync.SleepResultBean;
import com.app.yakimplibrary.beans.datasync.StepDataBean;
import com.app.yakimplibrary.beans.datasync.TotalSportsBean;
import com.app.yakimplibrary.beans.sleep.SleepBeanA4;
import com.app.yakimplibrary.impl.ImplDataSync;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.bean.EnumConnectDevice;
import com.melvivex.fitvibe.impl.NativeBleApiImpl;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends NativeBleApiImpl only to hand it the engine; everything here works through the channel
 * APIs it builds in its own constructor.
 */
public class YakDataRespHelper extends NativeBleApiImpl {
    private final String TAG = YakDataRespHelper.class.getSimpleName();
    /**
     * Used only by parseSleepData, to turn motion bytes into a sleep summary for the A6 and A9
     * cases.
     */
    private ImplDataSync implDataSync;

    /**
     * Each channel API wraps the engine's Dart executor, so messages sent through any of them
     * reach the same Dart isolate; which one is used depends only on the device-type routing
     * below.
     */
    private final FlutterApi.FlutterW38DataMsgApi flutterW38DataMsgApi;
    private final FlutterApi.FlutterW51DataMsgApi flutterW51DataMsgApi;
    private final FlutterApi.FlutterW37DataMsgApi flutterW37DataMsgApi;
    private final FlutterApi.FlutterDataMsgApi flutterDataMsgApi;
    private final FlutterApi.FlutterCommonDataMsgApi flutterCommonDataMsgApi;
    /**
     * Overwritten on every responseDistribution call and read by parseSleepData, which takes no
     * device argument, so the routing there follows whichever device type was passed last.
     */
    private String deviceType;
    /**
     * new sleep
     */
    private final boolean useNewSleep = true;
    /**
     * Filled only from motion data on YAK_WATCH_W37 and read only when a sleep outcome is sent for
     * YAK_WATCH_W68_2 or YAK_WATCH_W37. It is never cleared, so a later outcome reuses the last
     * motion list received.
     */
    private List<Long> bodyMotionList;
    /**
     * Created on the first sleep outcome and then mutated in place; the same instance is sent with
     * sleep outcomes and with SYNCHRONIZED_SLEEP_DATA messages, and stays null until some outcome
     * arrives.
     */
    private FlutterApi.W38SleepData w38SleepData;

    /**
     * The implDataSync instance is kept for parseSleepData; the five channel APIs are built once
     * here and held for the helper's lifetime.
     */
    public YakDataRespHelper(FlutterEngine flutterEngine, ImplDataSync implDataSync) {
        super(flutterEngine);
        this.implDataSync = implDataSync;
        flutterW38DataMsgApi = new FlutterApi.FlutterW38DataMsgApi(flutterEngine.getDartExecutor());
        flutterW51DataMsgApi = new FlutterApi.FlutterW51DataMsgApi(flutterEngine.getDartExecutor());
        flutterW37DataMsgApi = new FlutterApi.FlutterW37DataMsgApi(flutterEngine.getDartExecutor());
        flutterDataMsgApi = new FlutterApi.FlutterDataMsgApi(flutterEngine.getDartExecutor());
        flutterCommonDataMsgApi = new FlutterApi.FlutterCommonDataMsgApi(flutterEngine.getDartExecutor());
    }

    /**
     * Signals Dart that a sync run has begun; the reply is ignored, so nothing here waits on or
     * checks Dart's response.
     */
    public void startTask(){
        flutterCommonDataMsgApi.processStart(reply -> {

        });
    }

    /**
     * Counterpart of startTask, sent when the run ends; the reply is likewise ignored.
     */
    public void taskFinish(){
        flutterCommonDataMsgApi.processFinish(reply -> {

        });
    }

    /**
     * Always reports error code 0, so Dart cannot tell failure causes apart from this call; the
     * reply is ignored.
     */
    public void error(){
        flutterCommonDataMsgApi.error(0L,reply -> {

        });
    }

    /**
     * Routes one SDK bean to Dart. Each branch copies bean fields into a FlutterApi object or
     * list, widening ints to long, and sends it with the numeric command type of its sync option
     * as the first argument so Dart can tell messages apart. Device types not named in a branch's
     * switch send nothing for that bean.
     */
    public  void responseDistribution(DataBeanBase base, String deviceType){
        Log.i(TAG,"responseDistribution: " + deviceType + " " + base.getCommandType());
        // Stored before any branching so that parseSleepData, reached through the motion-data
        // case, routes on this call's device.
        this.deviceType = deviceType;
        // Activity totals go to the common data channel for every device type, with no device
        // switch.
        if (base instanceof TotalSportsBean){
            TotalSportsBean bean = (TotalSportsBean) base;
            FlutterApi.SportData sportData = new FlutterApi.SportData();
            sportData.setTotalStep((long) bean.getTotalStep());
            sportData.setTotalKal((long)bean.getTotalKal());
            sportData.setTotalDistance((long) bean.getTotalDistance());
            flutterDataMsgApi.responseSportsTotal((long) EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA.getCommandType(),
                    sportData, reply ->
                            Log.i(TAG,"(java) responseSportsTotal: reply" ));
        }else if (base instanceof CurrentHealthBean){
            // Current health readings, like totals, are sent on the common channel whatever the
            // device; every field is cast to long, so fractional parts, if the getters return
            // them, are dropped.
            FlutterApi.HealthData healthData = new FlutterApi.HealthData();
            CurrentHealthBean bean = (CurrentHealthBean) base;
            healthData.setHeartRate((long) bean.getHeartRate());
            healthData.setBloodOx((long) bean.getBloodOx());
            healthData.setStepNum((long) bean.getStepTotal());
            healthData.setBloodPressureHigh((long) bean.getBloodPressureHigh());
            healthData.setBloodPressureLow((long) bean.getBloodPressureLow());
            healthData.setTemp((long) bean.getTemperature());
            healthData.setRoomTemp((long) bean.getRoomTemperature());
            flutterDataMsgApi.responseHealthData((long) EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA.getCommandType(),
                    healthData, reply ->
                            Log.i(TAG,"(java) responseHealthData: reply" ));
        }else if (base instanceof SleepResultBean){
            // Lazily created and never reset, so each outcome overwrites the fields of the
            // previous one in the same object.
            if (w38SleepData == null) w38SleepData = new  FlutterApi.W38SleepData();
            SleepResultBean bean = (SleepResultBean) base;
            w38SleepData.setStartSleep( bean.getStartSleepTime());
            w38SleepData.setGetUp(bean.getGetUpTime());
            w38SleepData.setDeepSleep(bean.getDeepSleepTime());
            w38SleepData.setLightSleep(bean.getLightSleepTime());
            w38SleepData.setSleepQuality((long)bean.getSleepQuality());
            w38SleepData.setRemTime(bean.getRemTime());
            w38SleepData.setWakeUpCount((long)bean.getWakeUpCount());

            // Each duration string is split on ':' into hours and minutes; for example, "01:30"
            // gives 1 and 30. A string with no ':' throws ArrayIndexOutOfBoundsException, and a
            // non-numeric part throws NumberFormatException, aborting the whole call before
            // anything is sent.
            int deepSleepHours = Integer.parseInt(bean.getDeepSleepTime().split(":")[0]);
            int deepSleepMinutes = Integer.parseInt(bean.getDeepSleepTime().split(":")[1]);
            int lightSleepHours = Integer.parseInt(bean.getLightSleepTime().split(":")[0]);
            int lightSleepMinutes = Integer.parseInt(bean.getLightSleepTime().split(":")[1]);
            int remSleepHours = Integer.parseInt(bean.getRemTime().split(":")[0]);
            int remSleepMinutes = Integer.parseInt(bean.getRemTime().split(":")[1]);
            // Total is the sum of the three phases in minutes; with deep "01:30", light "04:15"
            // and REM "00:45" it is 90 + 255 + 45 = 390. Awake time is not included.
            w38SleepData.setTotalSleep((deepSleepHours * 60L + deepSleepMinutes) + (lightSleepHours * 60L + lightSleepMinutes) + (remSleepHours * 60L + remSleepMinutes));
            w38SleepData.setDeepLen((deepSleepHours * 60L + deepSleepMinutes));
            w38SleepData.setLightLen(lightSleepHours * 60L + lightSleepMinutes);
            w38SleepData.setRemLen(remSleepHours * 60L + remSleepMinutes);
            // Only the listed device types send the outcome now; for any other type the fields are
            // still stored in w38SleepData and go out later with a SYNCHRONIZED_SLEEP_DATA
            // message.
            switch (EnumConnectDevice.getType(deviceType)){
                case YAK_WATCH_W68:
                case YAK_WATCH_W68_1:
                case YAKA6:
                    flutterDataMsgApi.responseYAKA6SleepData((long) EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME.getCommandType(),
                            w38SleepData, reply ->
                                    Log.i(TAG,"responseYAKA6SleepData: reply" ));
                    break;
                case YAK_WATCH_W68_2:
                case YAK_WATCH_W37:
                    // A fresh list is sent each time, holding a copy of the last saved motion
                    // data, or empty if none has arrived, so motion data must be synced before the
                    // outcome for it to be attached.
                    List<Long> bodyMotion = new ArrayList<>();
                    if (bodyMotionList != null && bodyMotionList.size() > 0){
                        bodyMotion.addAll(bodyMotionList);
                    }
                    flutterW37DataMsgApi.responseW37SleepData((long) EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME.getCommandType(),
                            w38SleepData, bodyMotion, reply ->
                                    Log.i(TAG,"(java) responseW37SleepData: reply" ));
                    break;
            }
        }else if (base instanceof DataSyncBean){
            DataSyncBean bean = (DataSyncBean) base;
            // The bean's raw type code selects the option; options with no case below are ignored
            // silently.
            EnDataSyncOption option = EnDataSyncOption.getEnDataOption(bean.getType());
            switch (option){
                case SYNCHRONOUS_HEART_RATE_DATA:
                    List<Long> heartList = new ArrayList<>();
                    // Each int sample is boxed as a Long because the channel API takes List<Long>;
                    // the order from the device is kept.
                    for (int value: bean.getList()) {heartList.add(Long.valueOf(value));}
                    // Heart-rate samples use four channels depending on device family; the group
                    // sent on the W51 channel includes W53, W58 and W68 models as well.
                    switch (EnumConnectDevice.getType(deviceType)){
                        case A6:
                        case A9:
                            flutterDataMsgApi.responseHeartData((long) EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA.getCommandType(),
                                    heartList, reply ->
                                            Log.i(TAG,"(java) responseHeartData: reply" ));
                            break;
                        case W38:
                        case BOND_DH:
                        case YAK_WATCH_BOUND:
                        case YAK_BOND:
                            flutterW38DataMsgApi.responseW38HeartData((long) EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA.getCommandType(),
                                    heartList, reply ->
                                            Log.i(TAG,"(java) responseW38HeartData: reply" ));
                            break;
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case YAK_YAKALPHA:
                        case YAK_WATCH_W51_1:
                        case YAK_WATCH_W51_2:
                        case YAK_WATCH_W51_3:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53_2:
                        case YAK_WATCH_W53_3:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_TIUMNCO:
                        case YAK_WATCH_W58:
                        case YAK_WATCH_W58_1:
                        case YAK_WATCH_W58_2:
                            flutterW51DataMsgApi.responseW51HeartData((long) EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA.getCommandType(),
                                    heartList, reply ->
                                            Log.i(TAG,"(java) responseW51HeartData: reply" ));
                            break;
                        case YAK_WATCH_W37:
                            flutterW37DataMsgApi.responseW37HeartData((long) EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA.getCommandType(),
                                    heartList, reply ->
                                            Log.i(TAG,"(java) responseW37HeartData: reply" ));
                            break;

                    }
                    break;
                case SYNCHRONIZE_BLOOD_OXYGEN_DATA:
                    List<Long> oxList = new ArrayList<>();
                    // Same conversion and four-way routing as heart rate, with each family's
                    // blood-oxygen method.
                    for (int value: bean.getList()) {oxList.add(Long.valueOf(value));}
                    switch (EnumConnectDevice.getType(deviceType)){
                        case A6:
                        case A9:
                            flutterDataMsgApi.responseBloodOxData((long) EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA.getCommandType(),
                                    oxList, reply ->
                                            Log.i(TAG,"(java) responseBloodOxData: reply" ));
                            break;
                        case W38:
                        case BOND_DH:
                        case YAK_WATCH_BOUND:
                        case YAK_BOND:
                            flutterW38DataMsgApi.responseW38BloodOxData((long) EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA.getCommandType(),
                                    oxList, reply ->
                                            Log.i(TAG,"(java) responseW38BloodOxData: reply" ));
                            break;
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case YAK_YAKALPHA:
                        case YAK_WATCH_W51_1:
                        case YAK_WATCH_W51_2:
                        case YAK_WATCH_W51_3:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53_2:
                        case YAK_WATCH_W53_3:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_TIUMNCO:
                        case YAK_WATCH_W58:
                        case YAK_WATCH_W58_1:
                        case YAK_WATCH_W58_2:
                            flutterW51DataMsgApi.responseW51BloodOxData((long) EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA.getCommandType(),
                                    oxList, reply ->
                                            Log.i(TAG,"(java) responseW51BloodOxData: reply" ));
                            break;
                        case YAK_WATCH_W37:
                            flutterW37DataMsgApi.responseW37BloodOxData((long) EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA.getCommandType(),
                                    oxList, reply ->
                                            Log.i(TAG,"(java) responseW37BloodOxData: reply" ));
                            break;

                    }
                    break;
                case SYNCHRONIZED_BLOOD_PRESSURE_DATA:
                    // Each item in the bean list is cast to BloodPressureBean, so an item of any
                    // other class throws ClassCastException; only systolic and diastolic are
                    // copied.
                    List<FlutterApi.BloodPressure> bpList = new ArrayList<>();
                    for (DataBeanBase item:bean.getBeanArrayList()
                    ) {
                        FlutterApi.BloodPressure data = new FlutterApi.BloodPressure();
                        BloodPressureBean pressureBean = (BloodPressureBean) item;
                        data.setDiastolic((long)pressureBean.getDiastolic());
                        data.setSystolic((long)pressureBean.getSystolic());
                        bpList.add(data);
                    }
                    // Every listed device, the W37 and W68 models included, is sent through the
                    // W38 channel's method; other types send nothing.
                    switch (EnumConnectDevice.getType(deviceType)){
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case YAK_WATCH_W37:
                        case W38:
                        case BOND_DH:
                        case YAK_WATCH_BOUND:
                        case YAK_BOND:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53_2:
                        case YAK_WATCH_W53_3:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_TIUMNCO:
                            flutterW38DataMsgApi.responseBloodPressureData((long) EnDataSyncOption.SYNCHRONIZED_BLOOD_PRESSURE_DATA.getCommandType(),
                                    bpList, reply ->
                                            Log.i(TAG,"(java) responseBloodPressureData: reply" ));
                            break;

                    }
                    break;
                case SYNCHRONIZED_SLEEP_DATA:
                    List<Long> sleepList = new ArrayList<>();
                    int[] sleepMinutes = bean.getList();
                    // Arrays.copyOf forces exactly 720 entries: 500 values gain 220 trailing
                    // zeros, 800 values lose their last 80, so Dart always receives a fixed-length
                    // list.
                    sleepMinutes = Arrays.copyOf(sleepMinutes,720);
                    for (int value: sleepMinutes) {sleepList.add((long)value);}
                    switch (EnumConnectDevice.getType(deviceType)){
                        case W38:
                        case BOND_DH:
                        case YAK_WATCH_BOUND:
                        case YAK_BOND:
                        case YAK_YAKALPHA:
                        case YAK_WATCH_W51_1:
                        case YAK_WATCH_W51_2:
                        case YAK_WATCH_W51_3:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53_2:
                        case YAK_WATCH_W53_3:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case YAK_TIUMNCO:
                            // Sends the per-minute list with the shared w38SleepData, which holds
                            // the most recent outcome's fields, or is null if no outcome has
                            // arrived yet.
                            flutterW38DataMsgApi.responseW38SleepData((long) EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA.getCommandType(),
                                    sleepList, w38SleepData, reply -> Log.i(TAG, "responseW38SleepData: reply"));
                            break;
                    }
                    break;
                case SYNCHRONIZED_TEMPERATURE_DATA:
                    // Each item is cast to SingleValueBean and its value boxed as a Double, so
                    // fractional readings survive, unlike the long-based lists.
                    List<Double> tempList = new ArrayList<>();
                    for (DataBeanBase item : bean.getBeanArrayList()
                    ) {
                        SingleValueBean singleValueBean = (SingleValueBean) item;
                        tempList.add(Double.valueOf(singleValueBean.getValue()));
                    }
                    // YAK_WATCH_W53_2 and YAK_WATCH_W53_3 are not in this list, so their
                    // temperature data is not sent.
                    switch (EnumConnectDevice.getType(deviceType)){
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case YAK_YAKALPHA:
                        case YAK_WATCH_W51_1:
                        case YAK_WATCH_W51_2:
                        case YAK_WATCH_W51_3:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_TIUMNCO:
                        case YAK_WATCH_W58:
                        case YAK_WATCH_W58_1:
                        case YAK_WATCH_W58_2:
                            flutterW51DataMsgApi.responseW51TempData((long) EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA.getCommandType(),
                                    tempList, reply ->
                                            Log.i(TAG,"(java) responseW51TempData: reply" ));
                            break;
                        case YAK_WATCH_W37:
                            flutterW37DataMsgApi.responseW37TempData((long) EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA.getCommandType(),
                                    tempList, reply ->
                                            Log.i(TAG,"(java) responseW37TempData: reply" ));
                            break;
                    }
                    break;
                case SYNCHRONOUS_ROOM_TEMPERATURE_DATA:
                    // Room temperature uses the same SingleValueBean conversion as body
                    // temperature above.
                    List<Double> roomTempList = new ArrayList<>();
                    for (DataBeanBase item : bean.getBeanArrayList()
                    ) {
                        SingleValueBean singleValueBean = (SingleValueBean) item;
                        roomTempList.add(Double.valueOf(singleValueBean.getValue()));
                    }
                    // Every listed device is sent through the W37 channel's room-temperature
                    // method.
                    switch (EnumConnectDevice.getType(deviceType)){
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53_2:
                        case YAK_WATCH_W53_3:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_TIUMNCO:
                        case YAK_WATCH_W37:
                            flutterW37DataMsgApi.responseW37RoomTempData((long) EnDataSyncOption.SYNCHRONOUS_ROOM_TEMPERATURE_DATA.getCommandType(),
                                    roomTempList, reply ->
                                            Log.i(TAG,"(java) responseW37TempData: reply" ));
                            break;
                    }
                    break;
                case SYNCHRONIZE_STEP_DATA:
                    // Each item is cast to StepDataBean and only its step value is sent.
                    List<Long> stepList = new ArrayList<>();
                    for (DataBeanBase item : bean.getBeanArrayList()
                    ) {
                        StepDataBean stepBean = (StepDataBean) item;
                        stepList.add(Long.valueOf(stepBean.getStepValue()));
                    }
                    // Step data has three routes; most watch families share the W38 channel, and
                    // YAK_WATCH_W37 has its own.
                    switch (EnumConnectDevice.getType(deviceType)){
                        case A6:
                        case A9:
                            flutterDataMsgApi.responseStepData((long) EnDataSyncOption.SYNCHRONIZE_STEP_DATA.getCommandType(),
                                    stepList, reply ->
                                            Log.i(TAG,"(java) responseStepData: reply" ));
                            break;
                        case YAK_WATCH_W68:
                        case YAK_WATCH_W68_1:
                        case YAK_WATCH_W68_2:
                        case W38:
                        case BOND_DH:
                        case YAK_WATCH_BOUND:
                        case YAK_BOND:
                        case YAK_YAKALPHA:
                        case YAK_WATCH_W51_1:
                        case YAK_WATCH_W51_2:
                        case YAK_WATCH_W51_3:
                        case YAK_WATCH_W53_1:
                        case YAK_WATCH_W53_2:
                        case YAK_WATCH_W53_3:
                        case YAK_WATCH_W53A_3:
                        case YAK_WATCH_W53A_2:
                        case YAK_WATCH_W53A_1:
                        case HK_SOUL_PULSE:
                        case YAK_TIUMNCO:
                        case YAK_WATCH_W58:
                        case YAK_WATCH_W58_1:
                        case YAK_WATCH_W58_2:
                            flutterW38DataMsgApi.responseW38StepData((long) EnDataSyncOption.SYNCHRONIZE_STEP_DATA.getCommandType(),
                                    stepList, reply ->
                                            Log.i(TAG,"(java) responseW38StepData: reply" ));
                            break;
                        case YAK_WATCH_W37:
                            flutterW37DataMsgApi.responseW37StepData((long) EnDataSyncOption.SYNCHRONIZE_STEP_DATA.getCommandType(),
                                    stepList, reply ->
                                            Log.i(TAG,"(java) responseW37StepData: reply" ));
                            break;
                    }
                    break;
                case SYNCHRONIZE_MOTION_DATA:
                    // Motion data is not sent from here; parseSleepData either saves it for a
                    // later sleep outcome or turns it into a sleep summary, depending on
                    // deviceType.
                    parseSleepData(bean.getList());
                    break;
                case SYNCHRONIZE_RRI_DATA:
                    List<Long> rriList = new ArrayList<>();
                    // Values are read by casting the bean to ConRRIResponse and sent on the W37
                    // channel with no device switch; the reply callback does nothing.
                    int[] rriValues = ((ConRRIResponse) base).getList();
                    for (int value: rriValues) {
                        rriList.add((long) value);
                    }
                    flutterW37DataMsgApi.responseW37RriData((long) EnDataSyncOption.SYNCHRONIZE_RRI_DATA.getCommandType(),
                            rriList, reply ->
                                {
                                } );
                    break;


            }
        }
    }

    /**
     * Handles motion samples in two ways: YAK_WATCH_W37 keeps them for the next sleep outcome,
     * while A6 and A9 parse them into a sleep summary and send both at once. Other device types do
     * nothing.
     */
    private void parseSleepData(int[] list) {
        List<Long> motionList = new ArrayList<>();
        // The Long list keeps the full int values and is what Dart receives; the byte array below
        // is only for the SDK parser.
        for (int value: list) {motionList.add(Long.valueOf(value));}
        byte[] bytes = new byte[list.length];
        // The cast keeps only the low 8 bits, so 200 becomes -56 and 300 becomes 44; values are
        // passed to the parser in this truncated form.
        for (int i = 0; i < list.length; i++) bytes[i] = (byte) list[i];
        switch (EnumConnectDevice.getType(deviceType)){
            case YAK_WATCH_W37:
                // Replaces any earlier list rather than appending, so only the latest motion sync
                // is attached to the next outcome.
                bodyMotionList = motionList;
                break;
            case A6:
            case A9:
                FlutterApi.SleepData data = new FlutterApi.SleepData();
                // The SDK parses the truncated bytes into a sleep summary whose fields are cast to
                // long for the SleepData message.
                SleepBeanA4 bean = implDataSync.parseSleepA4(bytes);
                data.setGoToSleep((long)bean.getGoToSleep());
                data.setLightSleep((long)bean.getLightSleep());
                data.setSleepWakeUp((long)bean.getSleepWakeUp());
                data.setLightSleep((long)bean.getLightSleep());
                data.setWakeCount((long)bean.getWakeCount());
                data.setWakeTime((long)bean.getWakeTime());
                data.setTotalSleep((long)bean.getTotalSleep());
                data.setDeepSleep((long)bean.getDeepSleep());
                // The raw motion list goes out together with the parsed summary, under the
                // SYNCHRONIZED_SLEEP_DATA command type rather than the motion one.
                flutterDataMsgApi.responseSleepData((long) EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA.getCommandType(),
                        motionList, data, reply ->
                                Log.i(TAG,"(java) responseSleepData: reply" ));
                break;

        }
    }
}
