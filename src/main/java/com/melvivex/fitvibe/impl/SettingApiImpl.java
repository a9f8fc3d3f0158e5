/*
 * Passes settings requests from Flutter to the watch's settings SDK and sends the watch's replies
 * back to Flutter. Each host method packs its arguments into a SettingQueueBean and adds it to
 * taskQueue. startTaskAndTimeOut takes the head item, startRequestOption sends it through
 * implSetting and sets taskDoing, and a per-request timeout is armed on the main-thread handler.
 * Replies arrive at the InSettingsResponse callbacks built in the constructor. These cancel the
 * timeout, turn the SDK bean into the matching Flutter message, then call checkTaskDone to send
 * the next item or report processFinish. Many request methods ignore a call while taskDoing is
 * true, others enqueue anyway, and several first call timeoutBlockageHandle to discard a queue
 * that has stayed busy too long.
 */
package com.melvivex.fitvibe.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.app.bluetoothlibrary.GsonUtils;
import com.app.bluetoothlibrary.StringUtils;
import com.app.yakimplibrary.DataMode;
import com.app.yakimplibrary.InSettingsResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.settings.ATSRespBean;
import com.app.yakimplibrary.beans.settings.AlarmClockBean;
import com.app.yakimplibrary.beans.settings.AlarmClockListBean;
import com.app.yakimplibrary.beans.settings.AutoConfigBean;
import com.app.yakimplibrary.beans.settings.BatteryBean;
import com.app.yakimplibrary.beans.settings.ChargeStatusBean;
import com.app.yakimplibrary.beans.settings.DeviceUidRespBean;
import com.app.yakimplibrary.beans.settings.EnSettingOption;
import com.app.yakimplibrary.beans.settings.HandUpScreenOnBean;
import com.app.yakimplibrary.beans.settings.HourFormatBean;
import com.app.yakimplibrary.beans.settings.LanguageTypeBean;
import com.app.yakimplibrary.beans.settings.LightnessBean;
import com.app.yakimplibrary.beans.settings.LongTimeSitBean;
import com.app.yakimplibrary.beans.settings.MsgSwitchConfigBean;
import com.app.yakimplibrary.beans.settings.NameVersionBean;
import com.app.yakimplibrary.beans.settings.NoDisturbConfigBean;
import com.app.yakimplibrary.beans.settings.ScreenOnTimeBean;
import com.app.yakimplibrary.beans.settings.SettingSetRespBean;
import com.app.yakimplibrary.beans.settings.ShakeHandsBean;
import com.app.yakimplibrary.beans.settings.SosHelpRespBean;
import com.app.yakimplibrary.beans.settings.SportsTargetBean;
import com.app.yakimplibrary.beans.settings.TcmReportBean;
import com.app.yakimplibrary.beans.settings.TcmReportRespBean;
import com.app.yakimplibrary.beans.settings.WomenHealthResp;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.app.yakimplibrary.impl.ImplSetting;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.bean.EnumConnectDevice;
import com.melvivex.fitvibe.bean.SettingQueueBean;

import io.flutter.embedding.engine.FlutterEngine;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.TimeZone;

public final class SettingApiImpl extends NativeBleApiImpl
        implements FlutterApi.HostSettingReqApi, InImplOption {
    private static final String TAG = "SettingApiImpl";
    private final Activity attachActivity;
    /**
     * Each Flutter channel has its own sender, built on the engine's DartExecutor in the
     * constructor. The reply callbacks pick the sender that matches the bean type or the function
     * code of the reply.
     */
    private final FlutterApi.FlutterSettingMsgApi flutterSettingMsgApi;
    private final FlutterApi.FlutterChargingMsgApi flutterChargingMsgApi;
    private final FlutterApi.FlutterSetFemaleMsgApi flutterSetFemaleMsgApi;
    private final FlutterApi.FlutterDndMsgApi flutterDndMsgApi;
    private final FlutterApi.FlutterWeatherSetRspApi flutterWeatherSetRspApi;
    private final FlutterApi.FlutterSwitchLanguageRspApi flutterSwitchLanguageRspApi;
    private final FlutterApi.FlutterSwitchHourFormatRspApi flutterSwitchHourFormatRspApi;
    private final FlutterApi.FlutterLightnessRspApi flutterLightnessRspApi;
    private final FlutterApi.FlutterScreenOnTimeRspApi flutterScreenOnTimeRspApi;
    private final FlutterApi.FlutterScreenOnWhenHandUpRspApi flutterScreenOnWhenHandUpRspApi;
    private final FlutterApi.LongSitConfigRspApi longSitConfigRspApi;
    private final FlutterApi.ContactsRspApi contactsRspApi;
    private final FlutterApi.MessageNoticeConfigResp messageNoticeConfigResp;
    private final FlutterApi.ClockDataConfigResp clockDataConfigResp;
    private final FlutterApi.ClockDataReadResp clockDataReadResp;
    private final FlutterApi.BloodPressureConfigResp bloodPressureConfigResp;
    private final FlutterApi.WatchThemeSwitchResp watchThemeSwitchResp;
    private final FlutterApi.ThresholdSettingMsgApi thresholdSettingMsgApi;
    private final FlutterApi.WatchSosMsgApi watchSosMsgApi;
    private final FlutterApi.ReadAutoConfigResp readAutoConfigResp;
    private final FlutterApi.SportsTargetRespApi sportsTargetRespApi;
    private final FlutterApi.FlutterCommonDataMsgApi flutterCommonDataMsgApi;
    private final FlutterApi.TcmReportRespApi tcmReportRespApi;
    private final FlutterApi.DeviceUidRespApi deviceUidRespApi;
    /**
     * Holds pending requests in FIFO order, and only the head is sent at a time. The rest wait
     * until a reply or the timeout polls the next one. LinkedList has no locking of its own.
     */
    private final Queue<SettingQueueBean> taskQueue = new LinkedList<>();
    /**
     * Becomes true when startRequestOption sends a request, and is reset only by taskFinish,
     * clearTask or timeoutBlockageHandle. It stays true between the items of a batch, so methods
     * that check it turn calls away until the whole queue drains.
     */
    private boolean taskDoing = false;
    /**
     * SDK设置读取模块接口
     */
    private final ImplSetting implSetting;
    /**
     * Runs on the main looper, so timeoutRunnable and contactSyncRespRunnable run on the main
     * thread. Each is removed before it is posted again, so at most one of each is pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Measured with SystemClock.elapsedRealtime in ms. It is updated whenever a request is sent.
     */
    private long mLastTimeStartTimestamp = 0;
    /**
     * Fires 2 s after startTaskAndTimeOut if no reply arrived. The unanswered request is not
     * retried; the queue moves on or finishes. Every request, including those that checkTaskDone
     * starts, is sent through startTaskAndTimeOut and so arms this timer.
     */
    private final Runnable timeOutRunnable = () -> {
        if (taskQueue.size() > 0) {
            startTaskAndTimeOut();
        } else {
            taskFinish();
        }
    };
    /**
     * Holds the version from the latest NameVersionBean reply. It stays null until such a reply
     * arrives, and it is copied into TCM report replies.
     */
    private String deviceVersion;

    /**
     * Holds the result of the most recent contact write ack (function type 49), which
     * contactSyncRespRunnable reads when it fires.
     */
    private boolean boolSyncContactStatus = false;
    /**
     * Reports the contact sync result to Flutter once. Each contact ack pushes it back to 600 ms
     * later, so a run of acks gives one callback with the last ack's status. For acks at 0, 200
     * and 400 ms it fires at 1000 ms.
     */
    private final Runnable contactSyncRespRunnable = new Runnable() {
        @Override
        public void run() {
            contactsRspApi.syncResponse(boolSyncContactStatus, unused ->
                    Log.i(TAG, "syncResponse:  weather write reply...."));
        }
    };

    /**
     * Moves the queue on after a reply. It sends the next item, which arms the timeout again, or
     * ends the batch when the queue is empty. Both reply callbacks call it last, after their
     * Flutter message has been posted.
     */
    public void checkTaskDone() {
        if (taskQueue.size() > 0) {
            startTaskAndTimeOut();
        } else {
            taskFinish();
        }
    }

    /**
     * Ends a batch. It clears taskDoing so the guarded request methods accept calls again, and
     * tells Flutter on both the settings and common-data channels that processing is done. Its
     * only callers reach it when the queue is empty.
     */
    public void taskFinish() {
        Log.i(TAG, "SettingApiImpl>>>任务全部完成>>>>taskFinish");
        taskDoing = false;
        flutterSettingMsgApi.processFinish(unused -> {
        });
        flutterCommonDataMsgApi.processFinish(unused -> {
        });
        Log.i(TAG, "(java) setting data taskFinish: ");
    }

    /**
     * Builds every Flutter sender on the engine's DartExecutor, then registers the reply listener
     * with the SDK. dataKernelManager, bzlOperateManager and flutterBluetoothApi are not declared
     * here, so they come from the parent that super(flutterEngine) sets up.
     */
    public SettingApiImpl(FlutterEngine flutterEngine, Activity activity) {
        super(flutterEngine);
        this.attachActivity = activity;
        flutterSettingMsgApi = new FlutterApi.FlutterSettingMsgApi(flutterEngine.getDartExecutor());
        flutterChargingMsgApi =
                new FlutterApi.FlutterChargingMsgApi(flutterEngine.getDartExecutor());
        flutterSetFemaleMsgApi =
                new FlutterApi.FlutterSetFemaleMsgApi(flutterEngine.getDartExecutor());
        flutterDndMsgApi = new FlutterApi.FlutterDndMsgApi(flutterEngine.getDartExecutor());
        flutterWeatherSetRspApi =
                new FlutterApi.FlutterWeatherSetRspApi(flutterEngine.getDartExecutor());
        flutterSwitchLanguageRspApi =
                new FlutterApi.FlutterSwitchLanguageRspApi(flutterEngine.getDartExecutor());
        flutterSwitchHourFormatRspApi =
                new FlutterApi.FlutterSwitchHourFormatRspApi(flutterEngine.getDartExecutor());
        flutterLightnessRspApi =
                new FlutterApi.FlutterLightnessRspApi(flutterEngine.getDartExecutor());
        flutterScreenOnTimeRspApi =
                new FlutterApi.FlutterScreenOnTimeRspApi(flutterEngine.getDartExecutor());
        flutterScreenOnWhenHandUpRspApi =
                new FlutterApi.FlutterScreenOnWhenHandUpRspApi(flutterEngine.getDartExecutor());
        longSitConfigRspApi =
                new FlutterApi.LongSitConfigRspApi(flutterEngine.getDartExecutor());
        contactsRspApi =
                new FlutterApi.ContactsRspApi(flutterEngine.getDartExecutor());
        messageNoticeConfigResp =
                new FlutterApi.MessageNoticeConfigResp(flutterEngine.getDartExecutor());
        clockDataConfigResp = new FlutterApi.ClockDataConfigResp(flutterEngine.getDartExecutor());
        clockDataReadResp = new FlutterApi.ClockDataReadResp(flutterEngine.getDartExecutor());
        bloodPressureConfigResp =
                new FlutterApi.BloodPressureConfigResp(flutterEngine.getDartExecutor());
        watchThemeSwitchResp =
                new FlutterApi.WatchThemeSwitchResp(flutterEngine.getDartExecutor());
        thresholdSettingMsgApi =
                new FlutterApi.ThresholdSettingMsgApi(flutterEngine.getDartExecutor());
        watchSosMsgApi =
                new FlutterApi.WatchSosMsgApi(flutterEngine.getDartExecutor());
        readAutoConfigResp =
                new FlutterApi.ReadAutoConfigResp(flutterEngine.getDartExecutor());
        sportsTargetRespApi =
                new FlutterApi.SportsTargetRespApi(flutterEngine.getDartExecutor());
        flutterCommonDataMsgApi =
                new FlutterApi.FlutterCommonDataMsgApi(flutterEngine.getDartExecutor());
        tcmReportRespApi =
                new FlutterApi.TcmReportRespApi(flutterEngine.getDartExecutor());
        deviceUidRespApi =
                new FlutterApi.DeviceUidRespApi(flutterEngine.getDartExecutor());
        // Asks the data kernel for the SETTINGS module and casts the result to ImplSetting, so a
        // different returned type throws ClassCastException. The anonymous listener is the only
        // path by which replies come back into this class and move the queue on.
        implSetting = (ImplSetting) dataKernelManager.getDataMode(DataMode.SETTINGS,
                new InSettingsResponse() {
                    @Override
                    public void onSendResponse(Object o) {
                        Log.i(TAG, "(java) onSendResponse: " + o.toString());
                    }

                    @Override
                    public void settingConfigResponse(DataBeanBase dataBeanBase) {
                        Log.i(TAG, "(java) ble协议设置数据返回>> " + dataBeanBase.toString());
                        // Cancelled first so the timeout cannot fire while this reply is handled.
                        // Otherwise it would send a second request next to the one that
                        // checkTaskDone sends below.
                        handler.removeCallbacks(timeOutRunnable);
                        // Other bean types skip the switch but still reach checkTaskDone, so any
                        // ack moves the queue on.
                        if (dataBeanBase instanceof SettingSetRespBean) {
                            SettingSetRespBean bean = (SettingSetRespBean) dataBeanBase;
                            int type = bean.getFuncType();
                            Log.i(TAG, "(java) ble协议设置数据返回的类型functionType>> " + type);
                            switch (type) {
                                case 4:
                                    // Function type 4 reports the connection on the Bluetooth
                                    // channel, with the connected MAC and the device name from the
                                    // ack. Its reply callback clears the parent's isConnecting
                                    // flag.
                                    flutterBluetoothApi.connected(bzlOperateManager.getConnectedBleMac(),
                                            bean.getDeviceName(), unused -> isConnecting = false);
                                    break;
                                case 6:
                                    flutterSwitchLanguageRspApi.switchResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "language switchResponse: "));
                                    break;
                                case 19:
                                    flutterWeatherSetRspApi.saveResponse(bean.getCode() == 0,
                                            unused1 -> Log.i(TAG,
                                                    "saveResponse:  weather write reply...."));
                                    break;
                                case 23:
                                    bloodPressureConfigResp.saveResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "settingConfigResponse: blood pressure model config resp......"));
                                    break;
                                case 8:
                                    flutterSwitchHourFormatRspApi.switchResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "hour switchResponse: "));
                                    break;
                                case 9:
                                    flutterScreenOnWhenHandUpRspApi.updateResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "hour updateResponse: "));
                                    break;
                                case 10:
                                    // Passes the raw code as a long instead of a success flag, so
                                    // Flutter sees the exact status value.
                                    flutterDndMsgApi.dndSaveResponse((long) bean.getCode(),
                                            unused1 -> Log.i(TAG,
                                                    "settingConfigResponse: dnd set response "));
                                    break;
                                case 11:
                                    longSitConfigRspApi.updateResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "lightness updateResponse: reply... "));
                                    break;
                                case 12:
                                    flutterScreenOnTimeRspApi.updateResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "lightness updateResponse: reply... "));
                                    break;
                                case 13:
                                    flutterLightnessRspApi.updateResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "lightness updateResponse: reply... "));
                                    break;
                                case 16:
                                    clockDataConfigResp.saveResponse(
                                            bean.getCode() == 0, unused1 -> Log.i(TAG,
                                                    "alarm clock saveResponse: reply... "));
                                    break;
                                case 14:
                                    watchThemeSwitchResp.switchThemeResponse(bean.getCode() == 0,
                                            unused1 -> Log.i(TAG,
                                                    "switchThemeResponse: reply...."));
                                    break;
                                case 49:
                                    // One contact ack arrives per queued contact. The status is
                                    // stored and the single delayed report is pushed back by 600
                                    // ms, instead of replying each time.
                                    boolSyncContactStatus = bean.getCode() == 0;
                                    handler.removeCallbacks(contactSyncRespRunnable);
                                    handler.postDelayed(contactSyncRespRunnable, 600L);
                                    break;
                                case 17:
                                    messageNoticeConfigResp.updateResponse(bean.getCode() == 0,
                                            unused1 -> Log.i(TAG,
                                                    "message config updateResponse: reply... "));
                                    break;
                                case 52:
                                    // Threshold write acks also forward the raw code, widened to
                                    // long.
                                    thresholdSettingMsgApi.thresholdSettingResp(
                                            (long) bean.getCode(), unused1 -> {
                                            });
                                    break;
                                // Unlisted function types send nothing to Flutter but still move
                                // the queue on.
                                default:
                                    break;
                            }
                        }
                        checkTaskDone();
                    }

                    @Override
                    public void settingDataResponse(DataBeanBase dataBeanBase) {
                        // Cancelled for the same reason as in settingConfigResponse: no timeout
                        // may fire while this reply is being handled.
                        handler.removeCallbacks(timeOutRunnable);
                        Log.i(TAG, "(java) settingDataResponse: " + dataBeanBase.toString()
                                + "\nsize: " + taskQueue.size());
                        if (dataBeanBase instanceof ShakeHandsBean) {
                            ShakeHandsBean bean = (ShakeHandsBean) dataBeanBase;
                            Log.i(TAG, "SettingApiImpl>>与设备握手成功>>设备名称=" + bean.getDeviceName());
                            // timezone offset in hours, negative values sent as an unsigned byte
                            int deviceTimezone =
                                    TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
                            if (deviceTimezone < 0) {
                                deviceTimezone = 256 + deviceTimezone;
                            }

                            Log.e(TAG, "设置的时间 >>>> 时区 = " + deviceTimezone);
                            Calendar calendar = Calendar.getInstance();
                            int year = calendar.get(Calendar.YEAR);
                            // Calendar.MONTH starts at zero, so January (0) is sent as 1.
                            // HOUR_OF_DAY runs from 0 to 23.
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);
                            int sec = calendar.get(Calendar.SECOND);
                            // Goes straight to implSetting instead of through taskQueue. No
                            // timeout is armed for it, and checkTaskDone below goes on without
                            // waiting for its ack.
                            implSetting.settingRequest(EnSettingOption.TIME, EnRequestMode.WRITE_DATA,
                                    deviceTimezone, year, month, dayOfMonth, hour, min, sec);
                        } else if (dataBeanBase instanceof BatteryBean) {
                            // Copies the value, charging flag, status code and status message into
                            // the Flutter bean. The response is keyed by BATTERY_LEVEL's command
                            // type.
                            FlutterApi.FlutterBatteryBean bean =
                                    new FlutterApi.FlutterBatteryBean();
                            BatteryBean batteryBean = (BatteryBean) dataBeanBase;
                            bean.setValue((long) batteryBean.getBatteryValue());
                            bean.setBoolCharging(batteryBean.isBoolCharging());
                            bean.setCode((long) batteryBean.getStatusCode());
                            bean.setStatus(batteryBean.getStatusMsg());
                            flutterSettingMsgApi.response(
                                    (long) EnSettingOption.BATTERY_LEVEL.getCommandType(), bean, unused -> {
                                    });
                        } else if (dataBeanBase instanceof NameVersionBean) {
                            // Cached before the reply is sent. readTcmReport queues this read just
                            // ahead of the TCM report read, and a later TCM report reply attaches
                            // this value.
                            deviceVersion = ((NameVersionBean) dataBeanBase).getVersion();
                            FlutterApi.NameVersionData data =
                                    new FlutterApi.NameVersionData();
                            // Cuts the name at the first uppercase V and trims it. "W58 V1.0" is
                            // sent as "W58", and a name with no V is sent whole; the version goes
                            // unchanged.
                            data.setName(((NameVersionBean) dataBeanBase).getName().split("V")[0].trim());
                            data.setVersion(((NameVersionBean) dataBeanBase).getVersion());
                            flutterSettingMsgApi.respNameVersion(data, unused -> {
                            });
                        } else if (dataBeanBase instanceof ChargeStatusBean) {
                            flutterChargingMsgApi.chargingUpdate(
                                    ((ChargeStatusBean) dataBeanBase).getStatusString(),
                                    (long) ((ChargeStatusBean) dataBeanBase).getStatusCode(),
                                    (long) ((ChargeStatusBean) dataBeanBase).getBatteryValue(), unused -> {
                                    });
                        } else if (dataBeanBase instanceof WomenHealthResp) {
                            flutterSetFemaleMsgApi.responseWomenHealth(
                                    (long) ((WomenHealthResp) dataBeanBase).getTypeCode(),
                                    (long) ((WomenHealthResp) dataBeanBase).getDays(),
                                    unused -> Log.i(TAG, "(java) responseWomenHealth: reply"));
                        } else if (dataBeanBase instanceof NoDisturbConfigBean) {
                            FlutterApi.DndConfigBean bean =
                                    new FlutterApi.DndConfigBean();
                            NoDisturbConfigBean noDisturbConfigBean = (NoDisturbConfigBean) dataBeanBase;
                            // The field names differ between the two beans: isBooOpen fills
                            // boolSave, and getOpenCode fills save.
                            bean.setBoolSave(noDisturbConfigBean.isBooOpen());
                            bean.setSave((long) noDisturbConfigBean.getOpenCode());
                            bean.setStartHour((long) noDisturbConfigBean.getHourStart());
                            bean.setStartMin((long) noDisturbConfigBean.getMinStart());
                            bean.setEndHour((long) noDisturbConfigBean.getHourEnd());
                            bean.setEndMin((long) noDisturbConfigBean.getMinEnd());
                            flutterDndMsgApi.dndReadResponse(bean, unused -> Log.i(TAG,
                                    "settingDataResponse:  dnd  response"));
                        } else if (dataBeanBase instanceof LanguageTypeBean) {
                            flutterSwitchLanguageRspApi.readLanguageResponse(
                                    (long) ((LanguageTypeBean) dataBeanBase).getLanguageCode(),
                                    unused -> Log.i(TAG, "readLanguageResponse: reply... "));
                        } else if (dataBeanBase instanceof HourFormatBean) {
                            flutterSwitchHourFormatRspApi.readHourFormatResponse(
                                    (long) ((HourFormatBean) dataBeanBase).getHourType(),
                                    unused -> Log.i(TAG, "readHourFormatResponse: reply... "));
                        } else if (dataBeanBase instanceof LightnessBean) {
                            flutterLightnessRspApi.readLightnessResponse(
                                    (long) ((LightnessBean) dataBeanBase).getLightnessValue(),
                                    unused -> Log.i(TAG, "readLightnessResponse: reply... "));
                        } else if (dataBeanBase instanceof ScreenOnTimeBean) {
                            flutterScreenOnTimeRspApi.readScreenOnTimeResponse(
                                    (long) ((ScreenOnTimeBean) dataBeanBase).getOnTimeLength(),
                                    unused -> Log.i(TAG, "readScreenOnTimeResponse: reply... "));
                        } else if (dataBeanBase instanceof HandUpScreenOnBean) {
                            flutterScreenOnWhenHandUpRspApi.readScreenOnWhenHandUpResponse(
                                    (long) ((HandUpScreenOnBean) dataBeanBase).getOpenSwitch(),
                                    ((HandUpScreenOnBean) dataBeanBase).isBoolOpen(),
                                    (long) ((HandUpScreenOnBean) dataBeanBase).getSensitivity(),
                                    unused -> Log.i(TAG, "readScreenOnWhenHandUpResponse: reply... "));
                        } else if (dataBeanBase instanceof LongTimeSitBean) {
                            FlutterApi.LongSitBean bean = new FlutterApi.LongSitBean();
                            LongTimeSitBean longTimeSitBean = (LongTimeSitBean) dataBeanBase;
                            bean.setOpen(longTimeSitBean.isBooOpen());
                            bean.setRepeat((long) longTimeSitBean.getRepeat());
                            bean.setTime((long) longTimeSitBean.getSetTime());
                            bean.setStartHour((long) longTimeSitBean.getHourStart());
                            bean.setStartMin((long) longTimeSitBean.getMinStart());
                            bean.setEndHour((long) longTimeSitBean.getHourEnd());
                            bean.setEndMin((long) longTimeSitBean.getMinEnd());
                            longSitConfigRspApi.readLongSitResponse(bean, unused -> Log.i(TAG, "settingDataResponse: reply... "));
                        } else if (dataBeanBase instanceof MsgSwitchConfigBean) {
                            // toBinaryString drops leading zeros and gives 32 digits only for
                            // negative values. Flutter therefore receives a fixed 32-character
                            // string, most significant bit first, which updateNoticeConfig parses
                            // back.
                            String value = Integer.toBinaryString(((MsgSwitchConfigBean) dataBeanBase).getConfigValue());
                            Log.i(TAG, "settingDataResponse: msg config origin: " + value);
                            int len = value.length();
                            StringBuilder builder = new StringBuilder();
                            // For a config value of 5, "101" has length 3, so 29 zeros are put in
                            // front of it.
                            if (len < 32) {
                                // pad with leading zeros to 32 bits
                                int deltaLength = 32 - len;
                                for (int i = 0; i < deltaLength; i++) {
                                    builder.append('0');
                                }
                                builder.append(value);
                                Log.i(TAG, "settingDataResponse after append:" + builder);
                                value = builder.toString();
                            }

                            messageNoticeConfigResp.readNoticeConfigResponse(value,
                                    unused -> Log.i(TAG, "readNoticeConfigResponse: reply..."));
                        } else if (dataBeanBase instanceof AlarmClockListBean) {
                            List<FlutterApi.ClockData> list =
                                    new ArrayList<>();
                            // Copies each alarm field by field and keeps the list order from the
                            // SDK.
                            for (AlarmClockBean item : ((AlarmClockListBean) dataBeanBase).getClockBeanArrayList()) {
                                FlutterApi.ClockData data =
                                        new FlutterApi.ClockData();
                                data.setHour((long) item.getHour());
                                data.setMin((long) item.getMin());
                                data.setType((long) item.getType());
                                data.setOpen(item.isBoolOpen());
                                data.setRepeat((long) item.getRepeat());
                                String binRepeat = item.getRepeatBinStr();
                                // Reverses the repeat bit string before sending, so "0000011"
                                // reaches Flutter as "1100000".
                                binRepeat = new StringBuffer(binRepeat).reverse().toString();
                                data.setRepeatStr(binRepeat);
                                list.add(data);
                            }

                            clockDataReadResp.readClockResponse(list,
                                    unused -> Log.i(TAG, "settingDataResponse: read clock reply..."));
                        } else if (dataBeanBase instanceof ATSRespBean) {
                            thresholdSettingMsgApi.thresholdResp(
                                    (long) ((ATSRespBean) dataBeanBase).getType(),
                                    ((ATSRespBean) dataBeanBase).getUpperLimitValue(),
                                    ((ATSRespBean) dataBeanBase).getLowerLimitValue(),
                                    (long) ((ATSRespBean) dataBeanBase).getOpen(), unused -> {
                                    });
                        } else if (dataBeanBase instanceof SosHelpRespBean) {
                            watchSosMsgApi.deviceSosCalling(unused -> {
                            });
                        } else if (dataBeanBase instanceof AutoConfigBean) {
                            // Forwards every auto-config reply with its command type and period,
                            // before the end-of-batch check below.
                            readAutoConfigResp.configResp((long) dataBeanBase.getCommandType(),
                                    (long) ((AutoConfigBean) dataBeanBase).getPeriod(),
                                    unused -> Log.i(TAG, "configResp:  configRead reply...."));
                            EnumConnectDevice device = EnumConnectDevice.getType(deviceType);
                            // readConfigFinish marks the end of the auto-config batch. For each
                            // listed device, the command type checked is the last one
                            // readAutoCollectConfig queues for it, such as room temperature for
                            // YAK_WATCH_W68. Devices not listed, such as BOND_DH, YAK_BOND or
                            // YAK_WATCH_W53A_1, never receive it. deviceType is the static value
                            // that readAutoCollectConfig stored.
                            switch (device) {
                                case YAK_YAKALPHA:
                                case YAK_WATCH_W58:
                                case YAK_WATCH_W58_1:
                                case YAK_WATCH_W58_2:
                                    if (dataBeanBase.getCommandType() ==
                                            EnSettingOption.AUTOMATIC_TEMPERATURE_COLLECTION_CONFIGURATION.getCommandType()) {
                                        readAutoConfigResp.readConfigFinish(unused -> {
                                        });
                                    }
                                    break;
                                case YAK_WATCH_W51_1:
                                case YAK_WATCH_W53A_3:
                                case YAK_WATCH_W53_1:
                                case YAK_WATCH_W37:
                                case YAK_WATCH_W68:
                                case YAK_WATCH_W68_1:
                                case YAK_WATCH_W68_2:
                                    if (dataBeanBase.getCommandType() ==
                                            EnSettingOption.AUTOMATIC_ROOM_TEMPERATURE_COLLECTION_CONFIGURATION.getCommandType()) {
                                        readAutoConfigResp.readConfigFinish(unused -> {
                                        });
                                    }
                                    break;
                                case W38:
                                    if (dataBeanBase.getCommandType() ==
                                            EnSettingOption.AUTOMATIC_BLOOD_PRESSURE_COLLECTION_CONFIGURATION.getCommandType()) {
                                        readAutoConfigResp.readConfigFinish(unused -> {
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (dataBeanBase instanceof SportsTargetBean) {
                            sportsTargetRespApi.sportsTargetResp(
                                    ((SportsTargetBean) dataBeanBase).getCalorie(), ((SportsTargetBean) dataBeanBase).getStep(),
                                    ((SportsTargetBean) dataBeanBase).getDistance(), unused -> {
                                    });
                        } else if (dataBeanBase instanceof TcmReportRespBean) {
                            // deviceVersion is null unless a NameVersionBean reply came first. The
                            // whole bean is then turned into JSON with Gson for Flutter.
                            dataBeanBase.setDeviceVersion(deviceVersion);
                            tcmReportRespApi.tcmResp(GsonUtils.beanToString(dataBeanBase), unused -> {
                            });
                        } else if (dataBeanBase instanceof DeviceUidRespBean) {
                            deviceUidRespApi.uidResp(((DeviceUidRespBean) dataBeanBase).getDeviceUid(),
                                    unused -> {
                                    });
                        }

                        // Runs for every bean, including unmatched types and the handshake, and
                        // sends the next queued item if there is one.
                        checkTaskDone();
                    }
                });
    }

    @Override
    public void updateUserIno(Long gender, Long height, Long age) {
        Log.i(TAG, "(java) updateUserIno: " + gender.intValue() + " , " + height.intValue() + " , "
                + age.intValue());
        taskQueue.offer(new SettingQueueBean(EnSettingOption.USERINFO,
                EnRequestMode.WRITE_DATA, gender.intValue(), height.intValue(),
                age.intValue()));
    }

    @Override
    public void getBatteryValue() {
        Log.i(TAG, "(java) getBatteryValue: " + taskQueue.size() + ", taskDoing: " +
                taskDoing);
        taskQueue.offer(
                new SettingQueueBean(EnSettingOption.SOFTWARE_VERSION_NAME,
                        EnRequestMode.READ_DATA));
        taskQueue.offer(
                new SettingQueueBean(EnSettingOption.BATTERY_LEVEL, EnRequestMode.READ_DATA));
        if (taskDoing) return;
        startTask();
    }

    @Override
    public void updateFemaleDay(Long currentDay, Long nextDay, Long lastDay) {
        Log.i(TAG, "updateFemaleDay: " + currentDay + ", " + nextDay + ", " + lastDay);
        taskQueue.offer(new SettingQueueBean(EnSettingOption.WOMEN_HEALTH,
                EnRequestMode.WRITE_DATA, Math.toIntExact(currentDay), Math.toIntExact(nextDay),
                Math.toIntExact(lastDay)));
        if (taskDoing) return;
        startTask();
    }

    @Override
    public void updateFemaleDay1(FlutterApi.FemaleParam param) {
        Log.i(TAG, "updateFemaleDay1: " + param.getDayType());
        try {
            taskQueue.offer(new SettingQueueBean(EnSettingOption.WOMEN_HEALTH, EnRequestMode.WRITE_DATA,
                    Math.toIntExact(param.getDayType()), Math.toIntExact(param.getCurrentDay()), Math.toIntExact(param.getNextDay()),
                    Math.toIntExact(param.getLastDay()), Math.toIntExact(param.getPeriod()), Math.toIntExact(param.getYear()),
                    Math.toIntExact(param.getStartMonth()), Math.toIntExact(param.getStartDay())));
            if (taskDoing) return;
            startTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startTask() {
        if (bzlOperateManager.isConnected()) {
            flutterSettingMsgApi.preparing(unused -> {
            });
            startTaskAndTimeOut();
        }
    }

    /**
     * The queue must not be empty, or requireNonNull throws NullPointerException. The timeout is
     * armed even when startRequestOption clears the queue because the watch is disconnected. It
     * then finds the queue empty and calls taskFinish, so Flutter still gets processFinish.
     */
    public void startTaskAndTimeOut() {
        startRequestOption(Objects.requireNonNull(taskQueue.poll()));
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, singleTaskTimeOut);
    }

    @Override
    public void getFemaleHealthDay() {
        Log.i(TAG, "getFemaleHealthDay: " + taskDoing);
        if (taskDoing) return;
        //read female health day
        taskQueue.offer(new SettingQueueBean(EnSettingOption.WOMEN_HEALTH,
                EnRequestMode.READ_DATA));
        startTask();
    }

    @Override
    public void getSportTarget() {
        taskQueue.offer(new SettingQueueBean(EnSettingOption.MOTION_TARGET,
                EnRequestMode.READ_DATA));
    }

    @Override
    public void syncSportTarget(Long step, Long distance, Long calories) {
        Log.i(TAG, "syncSportTarget,step:" + step + ", distance: " + distance + ", cal: " +
                calories);
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.MOTION_TARGET,
                EnRequestMode.WRITE_DATA, Math.toIntExact(step),
                Math.toIntExact(distance), Math.toIntExact(calories)));
        startTask();
    }

    @Override
    public void syncBloodPressureModel(Long sbp, Long dbp) {
        Log.i(TAG, "syncBloodPressureModel: " + sbp + ", " + dbp);
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.BLOOD_PRESSURE_MODEL,
                EnRequestMode.WRITE_DATA, Math.toIntExact(sbp),
                Math.toIntExact(dbp)));
        startTask();
    }

    @Override
    public void saveDndMode(FlutterApi.DndConfigBean config) {
        Log.i(TAG, "saveDndMode: " + taskDoing);
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.DND_MODE, EnRequestMode.WRITE_DATA,
                config.getSave().intValue(), config.getStartHour().intValue(), config.getStartMin().intValue(),
                config.getEndHour().intValue(), config.getEndMin().intValue()));
        startTask();
    }

    @Override
    public void readDndConfig() {
        Log.i(TAG, "readDndConfig: ");
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.DND_MODE, EnRequestMode.READ_DATA));
        startTask();
    }

    @Override
    public void updateWeather(FlutterApi.WeatherBean weather) {
        // Weather: type(1)-currentTemp(1)-lowTemp(1)-highTemp(1)-city(variable length)
        Log.i(TAG, "updateWeather: ");
        if (taskDoing) return;
        List<Integer> weatherInfoList = new ArrayList<>();
        weatherInfoList.add(Math.toIntExact(weather.getWeatherType()));
        // Negative temperatures go out as their magnitude with bit 7 set. For example, -5 becomes
        // 5 | 0x80 = 133, while 5 stays 5.
        if (weather.getCurrentTemp() < 0) {
            weatherInfoList.add(Math.toIntExact(Math.abs(weather.getCurrentTemp()) | 0x80));
        } else {
            weatherInfoList.add(Math.toIntExact(weather.getCurrentTemp()));
        }

        if (weather.getLowTemp() < 0) {
            weatherInfoList.add(Math.toIntExact(Math.abs(weather.getLowTemp()) | 0x80));
        } else {
            weatherInfoList.add(Math.toIntExact(weather.getLowTemp()));
        }

        if (weather.getHighTemp() < 0) {
            weatherInfoList.add(Math.toIntExact(Math.abs(weather.getHighTemp()) | 0x80));
        } else {
            weatherInfoList.add(Math.toIntExact(weather.getHighTemp()));
        }

        // Adds the city as UTF-8 bytes, each widened to 0..255. There is no length field, so the
        // city runs to the end of the payload.
        byte[] cityBytes = weather.getCity().getBytes(StandardCharsets.UTF_8);
        for (byte b : cityBytes) {
            weatherInfoList.add(Byte.toUnsignedInt(b));
        }
        Log.i(TAG, "updateWeather: city->" + StringUtils.bytesToHex(cityBytes));
        int[] resultWeatherInfos = new int[weatherInfoList.size()];
        for (int i = 0; i < weatherInfoList.size(); i++) {
            resultWeatherInfos[i] = weatherInfoList.get(i);
        }
        taskQueue.offer(new SettingQueueBean(EnSettingOption.WEATHER,
                EnRequestMode.WRITE_DATA, resultWeatherInfos));
        // Uses startTask rather than startTaskAndTimeOut, so a disconnected watch leaves the entry
        // queued instead of clearing it.
        startTask();
    }

    @Override
    public void readAutoCollectConfig(String deviceType) {
        // Runs before the busy check, so a stuck batch is cleared and this call can go ahead.
        timeoutBlockageHandle();
        // Stored trimmed in the shared static field, where settingDataResponse reads it when
        // replies arrive.
        SettingApiImpl.deviceType = deviceType.trim();
        if (taskDoing) return;
        switch (EnumConnectDevice.getType(deviceType)) {
            case YAK_WATCH_W37:
                break;
            default:
                getSportTarget();
                break;
        }
        taskQueue.offer(new SettingQueueBean(
                EnSettingOption.AUTOMATIC_HEART_RATE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
        taskQueue.offer(new SettingQueueBean(
                EnSettingOption.AUTOMATIC_BLOOD_OXYGEN_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
        taskQueue.offer(new SettingQueueBean(
                EnSettingOption.AUTOMATIC_STEP_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
        switch (EnumConnectDevice.getType(deviceType)) {
            case W38:
            case BOND_DH:
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_BLOOD_PRESSURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                break;
            case YAK_YAKALPHA:
            case YAK_WATCH_W58:
            case YAK_WATCH_W58_1:
            case YAK_WATCH_W58_2:
                //查询体温的自动时间间隔
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_TEMPERATURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                break;
            case YAK_WATCH_W51_1:
            case YAK_WATCH_W53_1:
            case YAK_WATCH_W37:
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_BLOOD_PRESSURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                //查询体温的自动时间间隔
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_TEMPERATURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                //查询室温的自动时间间隔
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_ROOM_TEMPERATURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                break;
            case YAK_WATCH_BOUND:
            case YAK_BOND:
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_BLOOD_PRESSURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                break;
            case YAK_WATCH_W68:
            case YAK_WATCH_W68_1:
            case YAK_WATCH_W68_2:
            case YAK_WATCH_W53A_1:
            case YAK_WATCH_W53A_3:
                //查询体温的自动时间间隔
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_TEMPERATURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                //查询室温的自动时间间隔
                taskQueue.offer(new SettingQueueBean(
                        EnSettingOption.AUTOMATIC_ROOM_TEMPERATURE_COLLECTION_CONFIGURATION, EnRequestMode.READ_DATA));
                break;
            default:
                break;
        }
        // Starts directly, without startTask's connection check or its preparing message. If
        // disconnected, startRequestOption clears the whole batch.
        startTaskAndTimeOut();
    }

    @Override
    public void switchLanguage(Long languageCode) {
        timeoutBlockageHandle();
        Log.i(TAG, "switchLanguage: " + languageCode);
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.LANGUAGE,
                EnRequestMode.WRITE_DATA, languageCode.intValue()));
        startTaskAndTimeOut();
    }

    @Override
    public void readLanguageType() {
        timeoutBlockageHandle();
        Log.i(TAG, "readLanguageType: ");
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.LANGUAGE, EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void switchHourFormat(Long hourType) {
        timeoutBlockageHandle();
        if (taskDoing) return;
        // hourType is narrowed with intValue(), which truncates silently instead of throwing.
        taskQueue.offer(new SettingQueueBean(EnSettingOption.HOUR_FORMAT,
                EnRequestMode.WRITE_DATA, hourType.intValue()));
        startTaskAndTimeOut();
    }

    @Override
    public void readHourFormat() {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.HOUR_FORMAT, EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void updateLightness(Long level) {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.BRILLIANCE_CONTROL,
                EnRequestMode.WRITE_DATA, level.intValue()));
        startTaskAndTimeOut();
    }

    @Override
    public void readLightness() {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(
                new SettingQueueBean(EnSettingOption.BRILLIANCE_CONTROL, EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void updateScreenOnTime(Long onId) {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.SCREEN_ON_TIME,
                EnRequestMode.WRITE_DATA, onId.intValue()));
        startTaskAndTimeOut();
    }

    @Override
    public void readScreenOnTime() {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.SCREEN_ON_TIME,
                EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void updateScreenOnWhenHandUp(Long switchCode, Long sensitivity) {
        timeoutBlockageHandle();
        Log.i(TAG, "updateScreenOnWhenHandUp: open: " + switchCode + " , level: " + sensitivity);
        if (taskDoing) return;
        // Sends two ints, switch code then sensitivity. Math.toIntExact throws ArithmeticException
        // outside int range, and the call then queues nothing.
        taskQueue.offer(new SettingQueueBean(EnSettingOption.LIGHT_UP_THE_SCREEN
                , EnRequestMode.WRITE_DATA, Math.toIntExact(switchCode), Math.toIntExact(sensitivity)));
        startTaskAndTimeOut();
    }

    @Override
    public void readScreenOnWhenHandUp() {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.LIGHT_UP_THE_SCREEN
                , EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void updateLongSitTime(FlutterApi.LongSitBean config) {
        timeoutBlockageHandle();
        if (taskDoing) return;
        // Seven values, in order: open flag, repeat, time, start hour, start minute, end hour, end
        // minute. Boolean.TRUE.equals turns a null open into 0 instead of throwing.
        int[] params = new int[]{
                Boolean.TRUE.equals(config.getOpen()) ? 1 : 0,
                Math.toIntExact(config.getRepeat()),
                Math.toIntExact(config.getTime()),
                Math.toIntExact(config.getStartHour()),
                Math.toIntExact(config.getStartMin()),
                Math.toIntExact(config.getEndHour()),
                Math.toIntExact(config.getEndMin()),
        };
        taskQueue.offer(new SettingQueueBean(EnSettingOption.SEDENTARY_REMINDER,
                EnRequestMode.WRITE_DATA, params));
        startTaskAndTimeOut();
    }

    @Override
    public void readLongSitTime() {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.SEDENTARY_REMINDER,
                EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void syncContacts(List<FlutterApi.ContactsBean> list) {
        timeoutBlockageHandle();
        Log.i(TAG, "syncContacts: " + list.size());
        // An empty list has nothing to send, and startTaskAndTimeOut needs a non-empty queue.
        if (taskDoing || list.isEmpty()) return;
        for (FlutterApi.ContactsBean bean :
                list) {
            String phoneNumber = bean.getPhoneNumber();
            List<Integer> contactInfoList = new ArrayList<>();
            // Layout per contact: option, index, phone length, phone bytes, name bytes. The name
            // has no length field and runs to the end. For option 1, index 0, phone "123" and name
            // "Al", the result is [1, 0, 3, 49, 50, 51, 65, 108].
            contactInfoList.add(Math.toIntExact(bean.getOption()));
            contactInfoList.add(Math.toIntExact(bean.getIndex()));
            // length() counts UTF-16 chars, which equals the UTF-8 byte count written below only
            // when the number is all ASCII.
            contactInfoList.add(phoneNumber.length());
            byte[] phoneNumberBytes = phoneNumber.getBytes(StandardCharsets.UTF_8);
            for (byte b : phoneNumberBytes) {
                contactInfoList.add(Byte.toUnsignedInt(b));
            }

            byte[] nameBytes = bean.getName().getBytes(StandardCharsets.UTF_8);
            for (byte b : nameBytes) {
                contactInfoList.add(Byte.toUnsignedInt(b));
            }
            int[] resultContactInfos = new int[contactInfoList.size()];
            for (int i = 0; i < contactInfoList.size(); i++) {
                resultContactInfos[i] = contactInfoList.get(i);
            }
            taskQueue.offer(new SettingQueueBean(EnSettingOption.CONTACTS,
                    EnRequestMode.WRITE_DATA, resultContactInfos));
        }
        // startTask sends the first contact, and checkTaskDone sends the others one by one.
        startTask();
    }

    @Override
    public void updateNoticeConfig(String config) {
        timeoutBlockageHandle();
        Log.i(TAG, "updateNoticeConfig: " + config);
        if (taskDoing) return;
        long l = Long.parseLong(config, 2);
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(0, l);
        byte[] bPack = buffer.array();
        //0,1,2,3byte clear
        int[] intPack = new int[bPack.length - 4];
        // Copies bytes 4 to 7 into positions 0 to 3 as unsigned values, so any bits above the low
        // 32 are dropped.
        for (int i = 0; i < bPack.length; i++) {
            if (i > 3) {
                intPack[i - 4] = Byte.toUnsignedInt(bPack[i]);
            }
        }
        taskQueue.offer(new SettingQueueBean(EnSettingOption.MSG_PUSH_SWITCH,
                EnRequestMode.WRITE_DATA, intPack));
        startTaskAndTimeOut();
    }

    @Override
    public void readNoticeConfig() {
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.MSG_PUSH_SWITCH, EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void updateClockData(List<FlutterApi.ClockData> list) {
        timeoutBlockageHandle();
        if (taskDoing) return;
        List<Integer> alarmClockList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FlutterApi.ClockData bean = list.get(i);
            try {
                alarmClockList.add(i);
                alarmClockList.add(Boolean.TRUE.equals(bean.getOpen()) ? 1 : 0);
                alarmClockList.add(Math.toIntExact(bean.getRepeat()));
                alarmClockList.add(Math.toIntExact(bean.getHour()));
                alarmClockList.add(Math.toIntExact(bean.getMin()));
                alarmClockList.add(Math.toIntExact(bean.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The count is put at the front only on the last pass, so an empty list sends an empty
            // array with no count.
            if (i == list.size() - 1) {
                alarmClockList.add(0, list.size());
            }
        }
        int[] resultInfos = new int[alarmClockList.size()];
        for (int i = 0; i < alarmClockList.size(); i++) {
            resultInfos[i] = alarmClockList.get(i);
        }
        taskQueue.offer(new SettingQueueBean(EnSettingOption.ALARM_CLOCK,
                EnRequestMode.WRITE_DATA, resultInfos));
        startTaskAndTimeOut();
    }

    @Override
    public void readClockList() {
        timeoutBlockageHandle();
        if (taskDoing) return;
        taskQueue.offer(new SettingQueueBean(EnSettingOption.ALARM_CLOCK, EnRequestMode.READ_DATA));
        startTaskAndTimeOut();
    }

    @Override
    public void sendSystemNotice(Long msgType, String msgStr) {
        Log.i(TAG, "sendSystemNotice: type: " + msgType + " ,msg: " + msgStr);
        if (taskDoing) return;
        List<Integer> msgInfo = new ArrayList<>();
        msgInfo.add(0x01);
        msgInfo.add(0x01);
        msgInfo.add(Math.toIntExact(msgType));
        byte[] bytes = msgStr.getBytes(StandardCharsets.UTF_8);
        for (byte aByte : bytes) {
            msgInfo.add(Byte.toUnsignedInt(aByte));
        }
        int[] intPack = new int[msgInfo.size()];
        for (int i = 0; i < msgInfo.size(); i++) {
            intPack[i] = msgInfo.get(i);
        }
        taskQueue.offer(new SettingQueueBean(EnSettingOption.MESSAGE_SEND,
                EnRequestMode.WRITE_DATA, intPack));
        if (taskDoing) return;
        startTaskAndTimeOut();
    }

    @Override
    public void watchThemeSwitch(FlutterApi.WatchThemeData data) {
        Log.i(TAG, "watchThemeSwitch: " + data.getThemeName());
        if (!bzlOperateManager.isConnected()) {
            watchThemeSwitchResp.switchThemeResponse(false,
                    unused -> Log.i(TAG, "switchThemeResponse: reply...."));
            return;
        }
        if (taskDoing) return;
        List<Integer> themeInfo = new ArrayList<>();
        themeInfo.add(Math.toIntExact(data.getScreenType()));
        // Width and height each go as two bytes, high byte first. For example, 466 becomes 1, 210
        // (1 * 256 + 210).
        themeInfo.add(Math.toIntExact((data.getWidth() >> 8) & 0xFF));
        themeInfo.add(Math.toIntExact((data.getWidth() & 0xFF)));
        themeInfo.add(Math.toIntExact((data.getHeight() >> 8) & 0xFF));
        themeInfo.add(Math.toIntExact((data.getHeight() & 0xFF)));
        themeInfo.add(Math.toIntExact(data.getTotalNum()));
        themeInfo.add(Math.toIntExact(data.getCurrentShow()));
        byte[] bytes = data.getThemeName().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            themeInfo.add((int) bytes[i]);
        }
        int[] intPack = new int[themeInfo.size()];
        for (int i = 0; i < themeInfo.size(); i++) {
            intPack[i] = themeInfo.get(i);
        }
        taskQueue.offer(new SettingQueueBean(EnSettingOption.TOPIC_SWITCHING,
                EnRequestMode.WRITE_DATA, intPack));
        startTaskAndTimeOut();
    }

    @Override
    public void thresholdSetting(Long alertType, Long high, Long low, Long switchStatus) {
        Log.i(TAG, "thresholdSetting: " + taskQueue.size() + ", type: " + alertType);
        timeoutBlockageHandle();
        int[] params;
        if (alertType == 5L) {
            int tmpH = Math.toIntExact(high) * 10;
            int tmpL = Math.toIntExact(low) * 10;
            params = new int[]{
                    Math.toIntExact(alertType),
                    (tmpH >> 8) & 0xFF,
                    (tmpH & 0xFF),
                    (tmpL >> 8) & 0xFF,
                    (tmpL & 0xFF),
                    Math.toIntExact(switchStatus)
            };
        } else {
            params = new int[]{
                    Math.toIntExact(alertType),
                    Math.toIntExact(high),
                    Math.toIntExact(low),
                    Math.toIntExact(switchStatus)
            };
        }

        taskQueue.offer(new SettingQueueBean(EnSettingOption.ALARM_THRESHOLD_SETTING,
                EnRequestMode.WRITE_DATA, params));
        if (taskDoing) return;
        startTaskAndTimeOut();
    }

    @Override
    public void readThresholdSetting(Long alertType) {
        Log.i(TAG, "readThresholdSetting: " + taskQueue.size() + ", type: " + alertType);
        timeoutBlockageHandle();
        taskQueue.offer(new SettingQueueBean(EnSettingOption.ALARM_THRESHOLD_SETTING,
                EnRequestMode.READ_DATA, Math.toIntExact(alertType)));
        if (taskDoing) return;
        startTaskAndTimeOut();
    }

    @Override
    public void readTcmReport(Boolean now) {
        Log.i(TAG, "readTcmReport: " + now);
        timeoutBlockageHandle();
        taskQueue.offer(new SettingQueueBean(EnSettingOption.SOFTWARE_VERSION_NAME, EnRequestMode.READ_DATA));
        taskQueue.offer(new SettingQueueBean(EnSettingOption.TCM_REPORT, EnRequestMode.READ_DATA));
        if (now) {
            if (taskDoing) return;
            startTaskAndTimeOut();
        }
    }

    @Override
    public void readDeviceUid() {
        // Queued even while busy, and sent at once only when idle.
        Log.i(TAG, "readDeviceUid: ");
        timeoutBlockageHandle();
        taskQueue.offer(new SettingQueueBean(EnSettingOption.DEVICE_UID, EnRequestMode.READ_DATA));
        if (taskDoing) return;
        startTaskAndTimeOut();
    }

    @Override
    public void deleteOldTcmDataFromWatch() {
        Log.i(TAG, "deleteOldTcmDataFromWatch: ");
        timeoutBlockageHandle();
        taskQueue.offer(new SettingQueueBean(EnSettingOption.DELETE_TCM_DATA, EnRequestMode.WRITE_DATA, 1));
        if (taskDoing) return;
        startTaskAndTimeOut();
    }

    @Override
    public void sendServerTcmReport(String reportJson) {
        Log.i(TAG, "sendServerTcmReport: " + reportJson);
        timeoutBlockageHandle();
        TcmReportBean bean = GsonUtils.stringToBean(reportJson, TcmReportBean.class);
        taskQueue.offer(new SettingQueueBean(EnSettingOption.TCM_REPORT, EnRequestMode.WRITE_DATA,
                bean.getParams()));
        if (taskDoing) return;
        startTaskAndTimeOut();
    }


    @Override
    public void startRequestOption(BaseQueueBean bean) {
        Log.i(TAG, "startSettingData: " + taskQueue.size() + ", " + bzlOperateManager.isConnected());
        if (bzlOperateManager.isConnected()) {
            // The cast throws ClassCastException for any BaseQueueBean that is not a
            // SettingQueueBean.
            SettingQueueBean item = (SettingQueueBean) bean;
            if (item.getParam() == null) {
                implSetting.settingRequest(item.getType(), item.getRequestMode());
            } else {
                implSetting.settingRequest(item.getType(), item.getRequestMode(), item.getParam());
            }
            Log.e(TAG, "SettingApiImpl>>startRequestOption>>开始执行任务");
            taskDoing = true;
            mLastTimeStartTimestamp = SystemClock.elapsedRealtime();
        } else
            clearTask();
    }

    @Override
    public void clearTask() {
        taskQueue.clear();
        Log.e(TAG, "SettingApiImpl>>clearTask>>任务被清除");
        taskDoing = false;
        Log.i(TAG, "clearTask: " + taskQueue.size() + "," + taskDoing);
    }

    @Override
    public void clearDataWhenNewBind() {
        Log.i(TAG, "tcmUploadFinish: ");
        deleteOldTcmDataFromWatch();
    }

    @Override
    public void sosStatusBackToWatch(Boolean status) {
        Log.i(TAG, "sosStatusBackToWatch: " + status);
        taskQueue.offer(new SettingQueueBean(EnSettingOption.SOS_FROM_WATCH,
                EnRequestMode.RESP_TO_DEVICE, !status ? 1 : 0));
        startTaskAndTimeOut();
    }

    @Override
    public void systemNoticeListenSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            attachActivity.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats the queue as stuck when it is busy and the last request was sent over 8 s ago. For
     * example, a request sent at 0 s and still busy at 9 s is cleared by a call at 9 s.
     */
    public void timeoutBlockageHandle() {
        // mLastTimeStartTimestamp stays 0 until the first send, and the taskDoing check keeps an
        // idle queue from being cleared just because much time has passed.
        if (SystemClock.elapsedRealtime() - mLastTimeStartTimestamp > 8000 && taskDoing) {
            Log.i(TAG, "SettingApiImpl>>readAutoCollectConfig>>触发超时机制");
            taskDoing = false;
            // The pending timeoutRunnable is not removed. When it fires on the emptied queue, it
            // calls taskFinish.
            taskQueue.clear();
        }
    }
}
