/*
 * Stand-in for the vendor's native protocol library (libnative, reached through JNI as NativeLib):
 * builds the frames the app writes to the watch and turns the watch's frames into beans, with the
 * frame format of DESIGN.md ("Watch protocol frames").
 */
package com.app.yakimplibrary;

import android.os.SystemClock;
import android.util.Log;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.control.ConBloOxyCoBean;
import com.app.yakimplibrary.beans.control.ConBloPressureCoBean;
import com.app.yakimplibrary.beans.control.ConBodyTempCoBean;
import com.app.yakimplibrary.beans.control.ConCommonResponse;
import com.app.yakimplibrary.beans.control.ConEcgUploadBeanResp;
import com.app.yakimplibrary.beans.control.ConHeartRateCoBean;
import com.app.yakimplibrary.beans.control.ConRRIResponse;
import com.app.yakimplibrary.beans.control.ConSportsBean;
import com.app.yakimplibrary.beans.control.ConTakePictureBean;
import com.app.yakimplibrary.beans.control.ControlEcgResp;
import com.app.yakimplibrary.beans.control.ControlSetResponse;
import com.app.yakimplibrary.beans.control.EcgRiskInfoBean;
import com.app.yakimplibrary.beans.control.EnControlOption;
import com.app.yakimplibrary.beans.control.FindPhoneBean;
import com.app.yakimplibrary.beans.datasync.ActivityRecordsBean;
import com.app.yakimplibrary.beans.datasync.BloodPressureBean;
import com.app.yakimplibrary.beans.datasync.CurrentHealthBean;
import com.app.yakimplibrary.beans.datasync.DataSyncBean;
import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.app.yakimplibrary.beans.datasync.SingleValueBean;
import com.app.yakimplibrary.beans.datasync.SleepResultBean;
import com.app.yakimplibrary.beans.datasync.StepDataBean;
import com.app.yakimplibrary.beans.datasync.TotalSportsBean;
import com.app.yakimplibrary.beans.settings.ATSRespBean;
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
import com.app.yakimplibrary.beans.settings.TcmReportRespBean;
import com.app.yakimplibrary.beans.settings.WomenHealthResp;
import com.app.yakimplibrary.beans.sleep.SleepBeanA4;
import com.app.yakimplibrary.beans.test.EnFactoryTestOption;
import com.app.yakimplibrary.beans.theme.EnThemeOption;
import com.app.yakimplibrary.beans.theme.TcmReportDataBean;
import com.app.yakimplibrary.beans.theme.ThemeInfoBean;
import com.app.yakimplibrary.beans.theme.ThemeProgressBean;
import com.app.yakimplibrary.impl.ImplBase;
import com.app.yakimplibrary.impl.InControlOption;
import com.app.yakimplibrary.impl.InEnWatchThemeOption;
import com.app.yakimplibrary.impl.InFactoryTestOption;
import com.app.yakimplibrary.impl.InSettingOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.util.SleepUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App -> device: function type, request mode, command type (1 byte each), parameter count (2 bytes
 * big-endian), each parameter as a 4-byte big-endian int, then the data bytes.
 * Device -> app: function type, kind (0 data, 1 write acknowledgement), command type, then the
 * bean's fields as UTF-8 JSON. TCM packets (WATCH_THEME / SEND_FILE_DATA) carry raw bytes instead:
 * packet index (2 bytes big-endian), last-packet flag (1 byte), data.
 */
public class NativeLib {
    private static final String TAG = "NativeLib";
    public static final int KIND_DATA = 0;
    public static final int KIND_ACK = 1;
    /** Function type of the handshake BaseManger sends. */
    public static final int HANDSHAKE = 0xA1;

    /**
     * Impl per function type, shared by every NativeLib: the native layer holds one table, and any
     * impl may be the one the BLE layer hands the bytes to.
     */
    private static final Map<Integer, ImplBase> IMPLS = new ConcurrentHashMap<>();
    /** Bean of a data frame, by function type and command type (key(fn, cmd)). */
    private static final Map<Integer, Class<? extends DataBeanBase>> DATA_BEANS = new HashMap<>();
    /** Bean of a write acknowledgement, by function type. */
    private static final Map<Integer, Class<? extends DataBeanBase>> ACK_BEANS = new HashMap<>();
    /** Element class of DataSyncBean.beanArrayList, by data-sync command type. */
    private static final Map<Integer, Class<? extends DataBeanBase>> ELEMENTS = new HashMap<>();
    private static final Map<Class<?>, Gson> ELEMENT_GSON = new ConcurrentHashMap<>();
    static final Gson GSON = new Gson();

    /** The TCM file transfer under way: the file the request named, its start and bytes so far. */
    private static String tcmFilePath;
    private static long tcmStartMillis;
    private static int tcmReceived;

    static {
        int setting = EnFunctionType.SETTING.getFunctionType();
        DATA_BEANS.put(key(HANDSHAKE, 1), ShakeHandsBean.class);
        putSetting(EnSettingOption.SOFTWARE_VERSION_NAME, NameVersionBean.class);
        putSetting(EnSettingOption.BATTERY_LEVEL, BatteryBean.class);
        putSetting(EnSettingOption.CHARGE_STATUS, ChargeStatusBean.class);
        putSetting(EnSettingOption.WOMEN_HEALTH, WomenHealthResp.class);
        putSetting(EnSettingOption.DND_MODE, NoDisturbConfigBean.class);
        putSetting(EnSettingOption.LANGUAGE, LanguageTypeBean.class);
        putSetting(EnSettingOption.HOUR_FORMAT, HourFormatBean.class);
        putSetting(EnSettingOption.BRILLIANCE_CONTROL, LightnessBean.class);
        putSetting(EnSettingOption.SCREEN_ON_TIME, ScreenOnTimeBean.class);
        putSetting(EnSettingOption.LIGHT_UP_THE_SCREEN, HandUpScreenOnBean.class);
        putSetting(EnSettingOption.SEDENTARY_REMINDER, LongTimeSitBean.class);
        putSetting(EnSettingOption.MSG_PUSH_SWITCH, MsgSwitchConfigBean.class);
        putSetting(EnSettingOption.ALARM_CLOCK, AlarmClockListBean.class);
        putSetting(EnSettingOption.ALARM_THRESHOLD_SETTING, ATSRespBean.class);
        putSetting(EnSettingOption.SOS_FROM_WATCH, SosHelpRespBean.class);
        putSetting(EnSettingOption.MOTION_TARGET, SportsTargetBean.class);
        putSetting(EnSettingOption.TCM_REPORT, TcmReportRespBean.class);
        putSetting(EnSettingOption.DEVICE_UID, DeviceUidRespBean.class);
        for (int cmd = EnSettingOption.AUTOMATIC_HEART_RATE_COLLECTION_CONFIGURATION.getCommandType();
             cmd <= EnSettingOption.AUTOMATIC_RRI_INTERVAL_CONFIGURATION.getCommandType(); cmd++) {
            DATA_BEANS.put(key(setting, cmd), AutoConfigBean.class);
        }
        ACK_BEANS.put(setting, SettingSetRespBean.class);

        putControl(EnControlOption.CONTROLLED_HEART_RATE_ACQUISITION, ConHeartRateCoBean.class);
        putControl(EnControlOption.CONTROL_BLOOD_OXYGEN_COLLECTION, ConBloOxyCoBean.class);
        putControl(EnControlOption.CONTROLLED_BLOOD_PRESSURE_COLLECTION, ConBloPressureCoBean.class);
        putControl(EnControlOption.TEMPERATURE_ACQUISITION_CONTROL, ConBodyTempCoBean.class);
        putControl(EnControlOption.FIND_PHONE, FindPhoneBean.class);
        putControl(EnControlOption.CONTROL_SPORT, ConSportsBean.class);
        putControl(EnControlOption.FIND_WATCH, ConCommonResponse.class);
        putControl(EnControlOption.HEART_ALERT, ConCommonResponse.class);
        putControl(EnControlOption.TAKE_PICTURE, ConTakePictureBean.class);
        putControl(EnControlOption.ECG_COLLECTION_UPLOAD, ConEcgUploadBeanResp.class);
        putControl(EnControlOption.CONTROL_ECG_COLLECTION, ControlEcgResp.class);
        // The risk assessment the watch sends after an ECG.
        putControl(EnControlOption.ECG_COLLECTION_SAMSUNG, EcgRiskInfoBean.class);
        ACK_BEANS.put(EnFunctionType.CONTROL.getFunctionType(), ControlSetResponse.class);

        putData(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_TOTAL_DATA, TotalSportsBean.class, null);
        putData(EnDataSyncOption.SYNCHRONIZE_CURRENT_HEALTH_DATA, CurrentHealthBean.class, null);
        putData(EnDataSyncOption.SYNCHRONIZED_SLEEP_OUTCOME, SleepResultBean.class, null);
        putData(EnDataSyncOption.SYNCHRONOUS_HEART_RATE_DATA, DataSyncBean.class, null);
        putData(EnDataSyncOption.SYNCHRONIZE_BLOOD_OXYGEN_DATA, DataSyncBean.class, null);
        putData(EnDataSyncOption.SYNCHRONIZED_SLEEP_DATA, DataSyncBean.class, null);
        putData(EnDataSyncOption.SYNCHRONIZE_MOTION_DATA, DataSyncBean.class, null);
        putData(EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA, DataSyncBean.class, SingleValueBean.class);
        putData(EnDataSyncOption.SYNCHRONOUS_ROOM_TEMPERATURE_DATA, DataSyncBean.class, SingleValueBean.class);
        putData(EnDataSyncOption.SYNCHRONIZE_STEP_DATA, DataSyncBean.class, StepDataBean.class);
        putData(EnDataSyncOption.SYNCHRONIZED_BLOOD_PRESSURE_DATA, DataSyncBean.class, BloodPressureBean.class);
        putData(EnDataSyncOption.SYNCHRONIZE_RRI_DATA, ConRRIResponse.class, null);
        putData(EnDataSyncOption.SYNCHRONIZE_ACTIVITY_RECORDS_DATA, ActivityRecordsBean.class, null);

        int theme = EnFunctionType.WATCH_THEME.getFunctionType();
        DATA_BEANS.put(key(theme, EnThemeOption.ALL_THEMES.getCommandType()), ThemeProgressBean.class);
        DATA_BEANS.put(key(theme, EnThemeOption.WATCH_THEME_OPTION.getCommandType()), ThemeInfoBean.class);
        ACK_BEANS.put(theme, ThemeProgressBean.class);

        // Factory tests: a written test is acknowledged like a setting, a result names the test
        // (type) and its outcome (response).
        int factoryTest = EnFunctionType.FACTORY_TEST.getFunctionType();
        for (EnFactoryTestOption option : EnFactoryTestOption.values()) {
            DATA_BEANS.put(key(factoryTest, option.getCommandType()), ConCommonResponse.class);
        }
        ACK_BEANS.put(factoryTest, SettingSetRespBean.class);
    }

    private static int key(int functionType, int commandType) {
        return functionType << 8 | commandType;
    }

    private static void putSetting(EnSettingOption option, Class<? extends DataBeanBase> bean) {
        DATA_BEANS.put(key(EnFunctionType.SETTING.getFunctionType(), option.getCommandType()), bean);
    }

    private static void putControl(EnControlOption option, Class<? extends DataBeanBase> bean) {
        DATA_BEANS.put(key(EnFunctionType.CONTROL.getFunctionType(), option.getCommandType()), bean);
    }

    private static void putData(EnDataSyncOption option, Class<? extends DataBeanBase> bean,
                                Class<? extends DataBeanBase> element) {
        DATA_BEANS.put(key(EnFunctionType.DATA_SYNC.getFunctionType(), option.getCommandType()), bean);
        if (element != null) {
            ELEMENTS.put(option.getCommandType(), element);
        }
    }

    public NativeLib() {
    }

    /**
     * Registers the impl that receives the device's frames of this function type.
     */
    public void initInFirstPlace(ImplBase impl, int functionType) {
        IMPLS.put(functionType, impl);
    }

    /**
     * Builds a request frame. A function type nobody registered (the handshake) is answered to the
     * impl that sent it.
     */
    public byte[] handleAppRequest(ImplBase impl, byte[] manuData, int functionType, int mode, int commandType, int... params) {
        IMPLS.putIfAbsent(functionType, impl);
        return frame(functionType, mode, commandType, params, new byte[0]);
    }

    /**
     * Builds a theme frame: a .sty/.res file goes out whole after its header params. For
     * SEND_FILE_DATA, data is the path of the file the watch's packets are written to; the watch
     * gets only the params.
     */
    public byte[] handleWatchThemeRequest(ImplBase impl, byte[] manuData, int functionType, int mode, int commandType, byte[] data, int... params) {
        IMPLS.putIfAbsent(functionType, impl);
        if (commandType == EnThemeOption.SEND_FILE_DATA.getCommandType()) {
            tcmFilePath = new String(data, StandardCharsets.UTF_8);
            tcmStartMillis = SystemClock.elapsedRealtime();
            tcmReceived = 0;
            return frame(functionType, mode, commandType, params, new byte[0]);
        }
        return frame(functionType, mode, commandType, params, data);
    }

    private static byte[] frame(int functionType, int mode, int commandType, int[] params, byte[] data) {
        if (params == null) {
            params = new int[0];
        }
        ByteBuffer buffer = ByteBuffer.allocate(5 + 4 * params.length + data.length);
        buffer.put((byte) functionType).put((byte) mode).put((byte) commandType).putShort((short) params.length);
        for (int param : params) {
            buffer.putInt(param);
        }
        buffer.put(data);
        return buffer.array();
    }

    /**
     * Decodes one frame from the device and hands the bean to the impl registered for its
     * function type. Frames of other function types (the oximeter's) are ignored.
     */
    public void handleDeviceResponseData(byte[] manuData, byte[] data) {
        if (data == null || data.length < 3) {
            return;
        }
        int functionType = data[0] & 0xFF;
        int kind = data[1];
        int commandType = data[2] & 0xFF;
        ImplBase impl = IMPLS.get(functionType);
        if (impl == null) {
            return;
        }
        if (functionType == EnFunctionType.WATCH_THEME.getFunctionType()
                && commandType == EnThemeOption.SEND_FILE_DATA.getCommandType()) {
            tcmPacket(impl, data);
            return;
        }
        Class<? extends DataBeanBase> beanClass = kind == KIND_ACK
                ? ACK_BEANS.get(functionType) : DATA_BEANS.get(key(functionType, commandType));
        if (beanClass == null) {
            Log.w(TAG, "no bean for function " + functionType + " kind " + kind + " command " + commandType);
            return;
        }
        JsonObject json = parseJson(data, 3);
        json.addProperty("commandType", commandType);
        if (DataSyncBean.class.isAssignableFrom(beanClass)) {
            json.addProperty("type", commandType);
        }
        DataBeanBase bean = gsonFor(ELEMENTS.get(commandType), beanClass).fromJson(json, beanClass);
        if (kind == KIND_ACK) {
            configResponse(impl, bean);
        } else {
            deviceResponse(impl, bean);
        }
    }

    static JsonObject parseJson(byte[] data, int offset) {
        String text = new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Gson that fills DataSyncBean.beanArrayList's DataBeanBase elements as the given class.
     */
    private static Gson gsonFor(Class<? extends DataBeanBase> element, Class<?> beanClass) {
        if (element == null || !DataSyncBean.class.isAssignableFrom(beanClass)) {
            return GSON;
        }
        return ELEMENT_GSON.computeIfAbsent(element, e -> new GsonBuilder()
                .registerTypeAdapter(DataBeanBase.class,
                        (JsonDeserializer<DataBeanBase>) (json, type, context) -> context.deserialize(json, e))
                .create());
    }

    private static void configResponse(ImplBase impl, DataBeanBase bean) {
        if (impl instanceof InSettingOption) {
            ((InSettingOption) impl).settingResponse(bean);
        } else if (impl instanceof InControlOption) {
            ((InControlOption) impl).controlResponse(bean);
        } else if (impl instanceof InEnWatchThemeOption) {
            ((InEnWatchThemeOption) impl).themeConfigResponse(bean);
        } else if (impl instanceof InFactoryTestOption) {
            ((InFactoryTestOption) impl).factoryTestResponse(bean);
        }
    }

    /**
     * deviceResponse is protected in most impls; called the way JNI does, past the access check.
     */
    static void deviceResponse(ImplBase impl, DataBeanBase bean) {
        try {
            Method method = ImplBase.class.getDeclaredMethod("deviceResponse", DataBeanBase.class);
            method.setAccessible(true);
            method.invoke(impl, bean);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends one TCM packet to the requested file and reports the transfer so far.
     */
    private static void tcmPacket(ImplBase impl, byte[] data) {
        if (tcmFilePath == null || data.length < 6) {
            return;
        }
        int pkgIndex = (data[3] & 0xFF) << 8 | (data[4] & 0xFF);
        boolean last = data[5] != 0;
        try (FileOutputStream out = new FileOutputStream(tcmFilePath, true)) {
            out.write(data, 6, data.length - 6);
        } catch (IOException e) {
            Log.e(TAG, "tcm file " + tcmFilePath, e);
            return;
        }
        tcmReceived += data.length - 6;
        JsonObject json = new JsonObject();
        json.addProperty("timeConsuming", (SystemClock.elapsedRealtime() - tcmStartMillis) / 1000.0);
        json.addProperty("receivedSize", tcmReceived);
        json.addProperty("pkgIndex", pkgIndex);
        json.addProperty("finishStatus", last);
        json.addProperty("tcmDataFileString", tcmFilePath);
        json.addProperty("commandType", EnThemeOption.SEND_FILE_DATA.getCommandType());
        deviceResponse(impl, GSON.fromJson(json, TcmReportDataBean.class));
    }

    /**
     * Sleep summary of one night of A4 motion samples, one per minute from 22:00: the A4 algorithm
     * the app also has as SleepUtil.parseDetailSleepBeanA4, on at least 720 samples (missing minutes
     * count as no data). Times are minutes of the day, lengths minutes.
     */
    public SleepBeanA4 parseSleepData(byte[] bytes) {
        FlutterApi.SleepData sleep = SleepUtil.parseDetailSleepBeanA4(Arrays.copyOf(bytes, Math.max(24 * 30, bytes.length)));
        // SleepBeanA4 has no setters; its fields bear SleepData's names.
        return GSON.fromJson(GSON.toJsonTree(sleep), SleepBeanA4.class);
    }
}
