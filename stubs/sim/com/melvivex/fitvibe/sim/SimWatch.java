package com.melvivex.fitvibe.sim;

import static com.app.yakimplibrary.NativeLib.HANDSHAKE;
import static com.app.yakimplibrary.NativeLib.KIND_ACK;
import static com.app.yakimplibrary.NativeLib.KIND_DATA;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.control.EnControlOption;
import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;
import com.app.yakimplibrary.beans.settings.EnSettingOption;
import com.app.yakimplibrary.beans.theme.EnThemeOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a Yak watch (the BLE peripheral): decodes each frame the app writes (NativeLib's
 * format, DESIGN.md "Watch protocol frames") and answers it from its state.
 *
 * <p>State is public; {@link #configure(String)} sets fields by name from a JSON object (values are
 * read with Gson as the field's declared type), e.g. {@code {"name":"YAK-W58","battery":73,
 * "heartRates":[70,72],"settings":{"LANGUAGE":[2]}}}.
 * <ul>
 * <li>identity: name, mac, manufacturerData, rssi (SimPeripheral), version, uid</li>
 * <li>battery (0-100), charging; {@link #setCharging(boolean)} also tells the app (CHARGE_STATUS)</li>
 * <li>settings: EnSettingOption name -> params last written (reads answer from it; starts with
 * factory values); thresholds: alert type -> (high, low, switch); autoPeriods: EnSettingOption
 * name of an AUTOMATIC_* option -> minutes (defaultAutoPeriod otherwise); contacts: index ->
 * {phone, name}; weather: type/current/low/high/city as last written (temperatures signed);
 * sosAnswer: the app's last answer to an SOS (0 answered, 1 not), null before any</li>
 * <li>health records of today (data-sync answers; requests for another day get none): heartRates,
 * bloodOxygens, temperatures, roomTemperatures, steps (per half hour), bloodPressures ({sys, dia}
 * each), sleep (per minute from sleepStartMinute: 0 none, 1 deep, 2 light, 3 REM, 4 awake),
 * motion (A4/W37 motion samples 0-255, per minute from 22:00), rri (ms); stepLengthCm and
 * kcalPer1000Steps turn steps into distance (m) and calories</li>
 * <li>measurements: heartRate, bloodOxygen, systolic, diastolic, bodyTemperature, roomTemperature;
 * a test started by the app reports code 0 until measureMillis have passed, then code 1 with the
 * value; ECG runs ecgMillis, one heart-rate value a second, then qtPeriod/hrv and a risk
 * assessment</li>
 * <li>findingWatch, heartAlert (as written); {@link #findPhone(boolean)}, {@link #takePicture(int)},
 * {@link #raiseSos()} start events from the watch</li>
 * <li>sports: sportsStatus (0 idle, 1 running, 2 paused, 4 ended; actions 1 start, 2 pause,
 * 3 resume, 4 end), sportsType; sportsStepsPerMinute; a running session reports every
 * sportsReportMillis</li>
 * <li>theme: screenType, screenWidth, screenHeight, themeParams (theme info); themeFiles (fileType
 * 0 sty / 1 res -> bytes received), themeId, themeName; each file is taken in packets of
 * themePacketSize every themePacketMillis with progress to the app</li>
 * <li>TCM: tcmData (raw bytes; when null, a synthetic PPG recording of tcmDataSize bytes),
 * tcmMeasuredAt {month, day, hour, min}, tcmServerReport (30 values last written); sent in packets
 * of tcmPacketSize every tcmPacketMillis</li>
 * <li>factoryResults: factory test command -> result (1 pass when absent)</li>
 * </ul>
 */
public class SimWatch extends SimPeripheral {
    private static final Gson GSON = new Gson();
    /** Write acknowledgement codes: 0 done, 2 value out of range, 3 unknown command. */
    private static final int CODE_OK = 0;
    private static final int CODE_BAD_PARAM = 2;
    private static final int CODE_BAD_COMMAND = 3;

    public String version = "1.0.0";
    public String uid = "";
    public int battery = 80;
    public boolean charging;

    public Map<String, int[]> settings = factorySettings();
    public Map<Integer, int[]> thresholds = new HashMap<>();
    public Map<String, Integer> autoPeriods = new HashMap<>();
    public int defaultAutoPeriod = 30;
    public Map<Integer, String[]> contacts = new LinkedHashMap<>();
    public Map<String, Object> weather = new LinkedHashMap<>();
    public Integer sosAnswer;

    public int[] heartRates = new int[0];
    public int[] bloodOxygens = new int[0];
    public double[] temperatures = new double[0];
    public double[] roomTemperatures = new double[0];
    public int[] steps = new int[0];
    public int[][] bloodPressures = new int[0][];
    public int[] sleep = new int[0];
    public int sleepStartMinute = 22 * 60;
    public int[] motion = new int[0];
    public int[] rri = new int[0];
    public int stepLengthCm = 70;
    public int kcalPer1000Steps = 40;

    public int heartRate = 72;
    public int bloodOxygen = 98;
    public int systolic = 120;
    public int diastolic = 80;
    public double bodyTemperature = 36.5;
    public double roomTemperature = 25.0;
    public long measureMillis = 5000;
    public long ecgMillis = 10000;
    public int qtPeriod = 400;
    public int hrv = 50;

    public boolean findingWatch;
    public boolean heartAlert;
    public int phoneState;
    public int systemControl;

    public int sportsStatus;
    public int sportsType;
    public int sportsStepsPerMinute = 120;
    public long sportsReportMillis = 5000;

    public int screenType = 1;
    public int screenWidth = 466;
    public int screenHeight = 466;
    public String themeParams = "";
    public Map<Integer, byte[]> themeFiles = new HashMap<>();
    public int themeId;
    public String themeName;
    public int themePacketSize = 4096;
    public long themePacketMillis = 50;

    public byte[] tcmData;
    public int tcmDataSize;
    public int[] tcmMeasuredAt;
    public int[] tcmServerReport;
    public int tcmPacketSize = 200;
    public long tcmPacketMillis = 20;

    public Map<Integer, Integer> factoryResults = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Running tests: control command -> start (uptime ms); finished ones keep their command. */
    private final Map<Integer, Long> measureStart = new HashMap<>();
    private final List<Integer> measureDone = new ArrayList<>();
    private String sportsDate = "";
    private long sportsActiveMillis;
    private long sportsResumedAt;
    private final Runnable sportsReport = new Runnable() {
        @Override
        public void run() {
            sendSports();
            handler.postDelayed(this, sportsReportMillis);
        }
    };
    private long ecgStart;
    private final Runnable ecgTick = this::ecgTick;
    /** Theme files waiting or being taken: {fileType, offset} with their bytes. */
    private final ArrayDeque<byte[]> themeQueue = new ArrayDeque<>();
    private final ArrayDeque<Integer> themeTypes = new ArrayDeque<>();
    private int themeOffset;
    private final Runnable themePacket = this::themePacket;

    public SimWatch(String name, String mac) {
        super(name, mac);
    }

    /** Sets public fields by name from a JSON object; see the class comment. */
    public SimWatch configure(String json) {
        setFields(this, json);
        return this;
    }

    /** Sets each named public field of target to the JSON value, read as the field's type. */
    public static void setFields(Object target, String json) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            try {
                Field field = target.getClass().getField(entry.getKey());
                field.set(target, GSON.fromJson(entry.getValue(), field.getGenericType()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no settable field " + entry.getKey(), e);
            }
        }
    }

    /** Factory values of the readable settings (EnSettingOption name -> params). */
    public static Map<String, int[]> factorySettings() {
        Map<String, int[]> map = new HashMap<>();
        map.put(EnSettingOption.LANGUAGE.name(), new int[]{0});
        map.put(EnSettingOption.HOUR_FORMAT.name(), new int[]{1});
        map.put(EnSettingOption.BRILLIANCE_CONTROL.name(), new int[]{3});
        map.put(EnSettingOption.SCREEN_ON_TIME.name(), new int[]{5});
        map.put(EnSettingOption.LIGHT_UP_THE_SCREEN.name(), new int[]{1, 1});
        map.put(EnSettingOption.DND_MODE.name(), new int[]{0, 22, 0, 7, 0});
        map.put(EnSettingOption.SEDENTARY_REMINDER.name(), new int[]{0, 0, 60, 9, 0, 18, 0});
        map.put(EnSettingOption.MSG_PUSH_SWITCH.name(), new int[]{0, 0, 0, 0});
        map.put(EnSettingOption.ALARM_CLOCK.name(), new int[]{0});
        map.put(EnSettingOption.MOTION_TARGET.name(), new int[]{8000, 5000, 300});
        map.put(EnSettingOption.WOMEN_HEALTH.name(), new int[]{0, 0, 0});
        return map;
    }

    @Override
    public void onLink(boolean up) {
        if (!up) {
            handler.removeCallbacksAndMessages(null);
            measureStart.clear();
            themeQueue.clear();
            themeTypes.clear();
            themeOffset = 0;
        }
    }

    @Override
    public void onWrite(UUID characteristic, byte[] value) {
        if (value == null || value.length < 5) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(value);
        int functionType = buffer.get() & 0xFF;
        int mode = buffer.get() & 0xFF;
        int command = buffer.get() & 0xFF;
        int[] params = new int[buffer.getShort() & 0xFFFF];
        for (int i = 0; i < params.length; i++) {
            params[i] = buffer.getInt();
        }
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        if (functionType == HANDSHAKE) {
            send(HANDSHAKE, KIND_DATA, command, map("deviceName", name));
        } else if (functionType == EnFunctionType.SETTING.getFunctionType()) {
            setting(mode, command, params);
        } else if (functionType == EnFunctionType.CONTROL.getFunctionType()) {
            control(mode, command, params);
        } else if (functionType == EnFunctionType.DATA_SYNC.getFunctionType()) {
            dataSync(command, params);
        } else if (functionType == EnFunctionType.WATCH_THEME.getFunctionType()) {
            theme(command, data, params);
        } else if (functionType == EnFunctionType.FACTORY_TEST.getFunctionType()) {
            if (mode == EnRequestMode.READ_DATA.getMode()) {
                send(functionType, KIND_DATA, command,
                        map("type", command, "response", factoryResults.getOrDefault(command, 1)));
            } else {
                if (params.length > 0) {
                    factoryResults.put(command, params[0]);
                }
                send(functionType, KIND_ACK, command, map("funcType", command, "code", CODE_OK, "status", "ok"));
            }
        }
    }

    // ---- watch-initiated events ----

    public void setCharging(boolean charging) {
        this.charging = charging;
        send(EnFunctionType.SETTING.getFunctionType(), KIND_DATA, EnSettingOption.CHARGE_STATUS.getCommandType(),
                map("statusString", charging ? "charging" : "discharging", "statusCode", charging ? 1 : 0,
                        "batteryValue", battery));
    }

    public void raiseSos() {
        send(EnFunctionType.SETTING.getFunctionType(), KIND_DATA, EnSettingOption.SOS_FROM_WATCH.getCommandType(), map());
    }

    public void findPhone(boolean finding) {
        send(EnFunctionType.CONTROL.getFunctionType(), KIND_DATA, EnControlOption.FIND_PHONE.getCommandType(),
                map("boolFinding", finding));
    }

    public void takePicture(int optionCode) {
        send(EnFunctionType.CONTROL.getFunctionType(), KIND_DATA, EnControlOption.TAKE_PICTURE.getCommandType(),
                map("optionCode", optionCode));
    }

    // ---- settings ----

    private void setting(int mode, int command, int[] p) {
        int fn = EnFunctionType.SETTING.getFunctionType();
        EnSettingOption option = EnSettingOption.getOptionType(command);
        if (mode == EnRequestMode.READ_DATA.getMode()) {
            Map<String, Object> bean = option == null ? null : settingRead(option, p);
            if (bean != null) {
                send(fn, KIND_DATA, command, bean);
            }
            return;
        }
        int code = option == null ? CODE_BAD_COMMAND : checkWrite(option, p);
        if (code == CODE_OK) {
            settingWrite(option, p);
        }
        send(fn, KIND_ACK, command, map("code", code, "status", code == CODE_OK ? "ok" : "error",
                "funcType", command, "deviceName", name));
    }

    private Map<String, Object> settingRead(EnSettingOption option, int[] p) {
        int[] s = settings.getOrDefault(option.name(), factorySettings().get(option.name()));
        switch (option) {
            case SOFTWARE_VERSION_NAME:
                return map("name", name + " V" + version, "version", version);
            case BATTERY_LEVEL:
                return map("batteryValue", battery, "boolCharging", charging, "statusCode", charging ? 1 : 0,
                        "statusMsg", charging ? "charging" : "normal");
            case WOMEN_HEALTH:
                // Written as (current, next, last) or (dayType, current, next, last, period, year, month, day).
                return s.length >= 8 ? map("typeCode", s[0], "days", s[1]) : map("typeCode", 0, "days", s[0]);
            case DND_MODE:
                return map("booOpen", s[0] == 1, "openCode", s[0], "hourStart", s[1], "minStart", s[2],
                        "hourEnd", s[3], "minEnd", s[4]);
            case LANGUAGE:
                return map("languageCode", s[0]);
            case HOUR_FORMAT:
                return map("hourType", s[0]);
            case BRILLIANCE_CONTROL:
                return map("lightnessValue", s[0]);
            case SCREEN_ON_TIME:
                return map("onTimeLength", s[0]);
            case LIGHT_UP_THE_SCREEN:
                return map("openSwitch", s[0], "boolOpen", s[0] == 1, "sensitivity", s[1]);
            case SEDENTARY_REMINDER:
                return map("booOpen", s[0] == 1, "repeat", s[1], "setTime", s[2], "hourStart", s[3],
                        "minStart", s[4], "hourEnd", s[5], "minEnd", s[6]);
            case MSG_PUSH_SWITCH:
                return map("configValue", s[0] << 24 | s[1] << 16 | s[2] << 8 | s[3]);
            case ALARM_CLOCK: {
                List<Map<String, Object>> clocks = new ArrayList<>();
                int count = s.length == 0 ? 0 : s[0];
                for (int i = 0; i < count; i++) {
                    int at = 1 + i * 6;
                    clocks.add(map("boolOpen", s[at + 1] == 1, "repeat", s[at + 2], "hour", s[at + 3],
                            "min", s[at + 4], "type", s[at + 5]));
                }
                return map("clockBeanArrayList", clocks);
            }
            case ALARM_THRESHOLD_SETTING: {
                int type = p.length > 0 ? p[0] : 0;
                int[] t = thresholds.getOrDefault(type, new int[3]);
                return map("type", type, "upperLimitValue", t[0], "lowerLimitValue", t[1], "open", t[2]);
            }
            case MOTION_TARGET:
                return map("step", s[0], "distance", s[1], "calorie", s[2]);
            case TCM_REPORT: {
                int size = tcmBytes().length;
                int[] at = tcmMeasuredAt != null ? tcmMeasuredAt : new int[4];
                return map("status", size > 0 ? 1 : 0, "dataLength", (size + 1023) / 1024,
                        "month", at[0], "day", at[1], "hour", at[2], "min", at[3]);
            }
            case DEVICE_UID:
                return map("deviceUid", uid);
            case AUTOMATIC_HEART_RATE_COLLECTION_CONFIGURATION:
            case AUTOMATIC_BLOOD_OXYGEN_COLLECTION_CONFIGURATION:
            case AUTOMATIC_BLOOD_PRESSURE_COLLECTION_CONFIGURATION:
            case AUTOMATIC_TEMPERATURE_COLLECTION_CONFIGURATION:
            case AUTOMATIC_ROOM_TEMPERATURE_COLLECTION_CONFIGURATION:
            case AUTOMATIC_STEP_COLLECTION_CONFIGURATION:
            case AUTOMATIC_SLEEP_COLLECTION_CONFIGURATION:
                return map("period", autoPeriods.getOrDefault(option.name(), defaultAutoPeriod));
            default:
                return null;
        }
    }

    /** 0 when every written value is in range, else CODE_BAD_PARAM. */
    private static int checkWrite(EnSettingOption option, int[] p) {
        int[] wide = new int[0];
        switch (option) {
            case TIME:
                if (p.length != 7 || !in(p[2], 1, 12) || !in(p[3], 1, 31) || !in(p[4], 0, 23)
                        || !in(p[5], 0, 59) || !in(p[6], 0, 59) || !in(p[1], 1970, 2099)) {
                    return CODE_BAD_PARAM;
                }
                wide = new int[]{1};
                break;
            case USERINFO:
            case BLOOD_PRESSURE_MODEL:
                if (p.length != (option == EnSettingOption.USERINFO ? 3 : 2)) {
                    return CODE_BAD_PARAM;
                }
                break;
            case WOMEN_HEALTH:
                if (p.length != 3 && p.length != 8 || p.length == 8 && (!in(p[6], 1, 12) || !in(p[7], 1, 31))) {
                    return CODE_BAD_PARAM;
                }
                wide = p.length == 8 ? new int[]{5} : wide;
                break;
            case MOTION_TARGET:
                if (p.length != 3 || p[0] < 0 || p[1] < 0 || p[2] < 0) {
                    return CODE_BAD_PARAM;
                }
                wide = new int[]{0, 1, 2};
                break;
            case DND_MODE:
                if (p.length != 5 || !in(p[1], 0, 23) || !in(p[2], 0, 59) || !in(p[3], 0, 23) || !in(p[4], 0, 59)) {
                    return CODE_BAD_PARAM;
                }
                break;
            case SEDENTARY_REMINDER:
                if (p.length != 7 || !in(p[3], 0, 23) || !in(p[4], 0, 59) || !in(p[5], 0, 23) || !in(p[6], 0, 59)) {
                    return CODE_BAD_PARAM;
                }
                break;
            case HOUR_FORMAT:
                if (p.length != 1 || !in(p[0], 0, 1)) {
                    return CODE_BAD_PARAM;
                }
                break;
            case LANGUAGE:
            case BRILLIANCE_CONTROL:
            case SCREEN_ON_TIME:
            case DELETE_TCM_DATA:
            case SOS_FROM_WATCH:
                if (p.length != 1) {
                    return CODE_BAD_PARAM;
                }
                break;
            case LIGHT_UP_THE_SCREEN:
                if (p.length != 2) {
                    return CODE_BAD_PARAM;
                }
                break;
            case MSG_PUSH_SWITCH:
                if (p.length != 4) {
                    return CODE_BAD_PARAM;
                }
                break;
            case ALARM_CLOCK:
                if (p.length > 0 && p.length != 1 + 6 * p[0]) {
                    return CODE_BAD_PARAM;
                }
                for (int i = 0; p.length > 0 && i < p[0]; i++) {
                    if (!in(p[4 + i * 6], 0, 23) || !in(p[5 + i * 6], 0, 59)) {
                        return CODE_BAD_PARAM;
                    }
                }
                break;
            case ALARM_THRESHOLD_SETTING:
                if (p.length != 4 && !(p.length == 6 && p[0] == 5)) {
                    return CODE_BAD_PARAM;
                }
                break;
            case WEATHER:
                if (p.length < 4) {
                    return CODE_BAD_PARAM;
                }
                break;
            case TCM_REPORT:
                if (p.length != 30) {
                    return CODE_BAD_PARAM;
                }
                break;
            default:
                break;
        }
        // Everything else is one byte each, sent signed or unsigned.
        for (int i = 0; i < p.length; i++) {
            final int index = i;
            if (Arrays.stream(wide).noneMatch(w -> w == index) && !in(p[i], -128, 255)) {
                return CODE_BAD_PARAM;
            }
        }
        return CODE_OK;
    }

    private static boolean in(int value, int low, int high) {
        return value >= low && value <= high;
    }

    private void settingWrite(EnSettingOption option, int[] p) {
        switch (option) {
            case CONTACTS: {
                // option, index, phone length, phone bytes, name bytes
                String phone = text(p, 3, 3 + p[2]);
                contacts.put(p[1], new String[]{phone, text(p, 3 + p[2], p.length)});
                break;
            }
            case WEATHER:
                weather.put("type", p[0]);
                weather.put("current", signMagnitude(p[1]));
                weather.put("low", signMagnitude(p[2]));
                weather.put("high", signMagnitude(p[3]));
                weather.put("city", text(p, 4, p.length));
                break;
            case ALARM_THRESHOLD_SETTING:
                // type 5 (temperature) comes as tenths, two bytes each
                thresholds.put(p[0], p[0] == 5 && p.length == 6
                        ? new int[]{(p[1] << 8 | p[2]) / 10, (p[3] << 8 | p[4]) / 10, p[5]}
                        : new int[]{p[1], p[2], p[3]});
                break;
            case TCM_REPORT:
                tcmServerReport = p;
                break;
            case DELETE_TCM_DATA:
                tcmData = null;
                tcmDataSize = 0;
                tcmMeasuredAt = null;
                break;
            case SOS_FROM_WATCH:
                sosAnswer = p[0];
                break;
            default:
                break;
        }
        settings.put(option.name(), p);
    }

    private static int signMagnitude(int value) {
        return (value & 0x80) != 0 ? -(value & 0x7F) : value;
    }

    private static String text(int[] p, int from, int to) {
        byte[] bytes = new byte[Math.max(0, to - from)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) p[from + i];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // ---- control ----

    private void control(int mode, int command, int[] p) {
        int fn = EnFunctionType.CONTROL.getFunctionType();
        boolean read = mode == EnRequestMode.READ_DATA.getMode();
        int arg = p.length > 0 ? p[0] : 0;
        int code = CODE_OK;
        if (command == EnControlOption.FIND_WATCH.getCommandType()
                || command == EnControlOption.HEART_ALERT.getCommandType()) {
            boolean alert = command == EnControlOption.HEART_ALERT.getCommandType();
            if (read) {
                send(fn, KIND_DATA, command, map("type", command, "response", (alert ? heartAlert : findingWatch) ? 1 : 0));
                return;
            }
            if (!in(arg, 0, 1)) {
                code = CODE_BAD_PARAM;
            } else if (alert) {
                heartAlert = arg == 1;
            } else {
                findingWatch = arg == 1;
            }
        } else if (isMeasurement(command)) {
            if (read) {
                send(fn, KIND_DATA, command, measurement(command));
                return;
            }
            if (arg == 1) {
                measureStart.put(command, SystemClock.uptimeMillis());
                measureDone.remove((Integer) command);
            } else if (arg == 2) {
                measureStart.remove(command);
            } else {
                code = CODE_BAD_PARAM;
            }
        } else if (command == EnControlOption.CONTROL_ECG_COLLECTION.getCommandType()) {
            handler.removeCallbacks(ecgTick);
            if (arg == 1) {
                ecgStart = SystemClock.uptimeMillis();
                send(fn, KIND_DATA, command, map("response", 0, "heartRate", 0, "qtPeriod", 0, "hrvValue", 0));
                handler.postDelayed(ecgTick, 1000);
            } else if (arg != 2) {
                code = CODE_BAD_PARAM;
            }
        } else if (command == EnControlOption.CONTROL_SPORT.getCommandType()) {
            sportsControl(arg, p.length > 1 ? p[1] : sportsType);
            return;
        } else if (command == EnControlOption.SYSTEMS_CONTROL.getCommandType()) {
            systemControl = arg;
        } else if (command == EnControlOption.CON_PHONE_STATE.getCommandType()) {
            phoneState = arg;
        }
        send(fn, KIND_ACK, command, map("functionType", command, "code", code));
    }

    private static boolean isMeasurement(int command) {
        return command == EnControlOption.CONTROLLED_HEART_RATE_ACQUISITION.getCommandType()
                || command == EnControlOption.CONTROL_BLOOD_OXYGEN_COLLECTION.getCommandType()
                || command == EnControlOption.CONTROLLED_BLOOD_PRESSURE_COLLECTION.getCommandType()
                || command == EnControlOption.TEMPERATURE_ACQUISITION_CONTROL.getCommandType();
    }

    /** A test's state: code 0 and no value while measuring (or never started), code 1 and the value when done. */
    private Map<String, Object> measurement(int command) {
        Long start = measureStart.get(command);
        if (start != null && SystemClock.uptimeMillis() - start >= measureMillis) {
            measureStart.remove(command);
            measureDone.add(command);
        }
        boolean done = measureDone.contains(command);
        int code = done ? 1 : 0;
        if (command == EnControlOption.CONTROLLED_HEART_RATE_ACQUISITION.getCommandType()) {
            return map("code", code, "value", done ? heartRate : 0);
        } else if (command == EnControlOption.CONTROL_BLOOD_OXYGEN_COLLECTION.getCommandType()) {
            return map("code", code, "value", done ? bloodOxygen : 0);
        } else if (command == EnControlOption.CONTROLLED_BLOOD_PRESSURE_COLLECTION.getCommandType()) {
            return map("code", code, "systolic", done ? systolic : 0, "diastolic", done ? diastolic : 0);
        }
        return map("code", code, "tempValue", String.valueOf(done ? bodyTemperature : 0.0));
    }

    private void ecgTick() {
        int fn = EnFunctionType.CONTROL.getFunctionType();
        long elapsed = SystemClock.uptimeMillis() - ecgStart;
        send(fn, KIND_DATA, EnControlOption.ECG_COLLECTION_UPLOAD.getCommandType(),
                map("type", 0, "response", 1, "valueList", new double[]{heartRate}, "ecgTime", elapsed / 1000.0));
        if (elapsed < ecgMillis) {
            handler.postDelayed(ecgTick, 1000);
            return;
        }
        send(fn, KIND_DATA, EnControlOption.CONTROL_ECG_COLLECTION.getCommandType(),
                map("response", 1, "heartRate", heartRate, "qtPeriod", qtPeriod, "hrvValue", hrv));
        // risk: 0 normal, 1 slow, 2 fast heart rate; level 0 none, 1 watch
        int riskType = heartRate < 50 ? 1 : heartRate > 100 ? 2 : 0;
        send(fn, KIND_DATA, EnControlOption.ECG_COLLECTION_SAMSUNG.getCommandType(),
                map("riskType", riskType, "riskLevel", riskType == 0 ? 0 : 1));
    }

    private void sportsControl(int action, int type) {
        long now = SystemClock.uptimeMillis();
        handler.removeCallbacks(sportsReport);
        if (sportsStatus == 1) {
            sportsActiveMillis += now - sportsResumedAt;
        }
        if (action == 1) {
            sportsType = type;
            sportsActiveMillis = 0;
            sportsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
        if (action == 1 || action == 3) {
            sportsStatus = 1;
            sportsResumedAt = now;
            handler.postDelayed(sportsReport, sportsReportMillis);
        } else if (action == 2 || action == 4) {
            sportsStatus = action;
        }
        sendSports();
    }

    private void sendSports() {
        long active = sportsActiveMillis + (sportsStatus == 1 ? SystemClock.uptimeMillis() - sportsResumedAt : 0);
        int stepCount = (int) (active * sportsStepsPerMinute / 60000);
        send(EnFunctionType.CONTROL.getFunctionType(), KIND_DATA, EnControlOption.CONTROL_SPORT.getCommandType(),
                map("heartRate", heartRate, "date", sportsDate, "distance", stepCount * stepLengthCm / 100,
                        "step", stepCount, "status", sportsStatus, "cal", stepCount * kcalPer1000Steps / 1000,
                        "bloodOxygen", bloodOxygen, "type", sportsType, "sportTime", (int) (active / 1000)));
    }

    // ---- data sync ----

    private void dataSync(int command, int[] p) {
        // The parameter is the day (0 today); the watch holds today's records only.
        boolean today = p.length == 0 || p[0] == 0;
        int[] daySteps = today ? steps : new int[0];
        int totalSteps = Arrays.stream(daySteps).sum();
        Map<String, Object> bean;
        switch (EnDataSyncOption.getEnDataOption(command)) {
            case SYNCHRONIZE_ACTIVITY_TOTAL_DATA:
                bean = map("totalStep", totalSteps, "totalKal", totalSteps * kcalPer1000Steps / 1000,
                        "totalDistance", totalSteps * stepLengthCm / 100);
                break;
            case SYNCHRONIZE_CURRENT_HEALTH_DATA: {
                int[] bp = bloodPressures.length > 0 ? bloodPressures[bloodPressures.length - 1]
                        : new int[]{systolic, diastolic};
                bean = map("heartRate", heartRates.length > 0 ? heartRates[heartRates.length - 1] : heartRate,
                        "bloodOx", bloodOxygens.length > 0 ? bloodOxygens[bloodOxygens.length - 1] : bloodOxygen,
                        "stepTotal", totalSteps, "bloodPressureHigh", bp[0], "bloodPressureLow", bp[1],
                        "temperature", temperatures.length > 0 ? temperatures[temperatures.length - 1] : bodyTemperature,
                        "roomTemperature", roomTemperatures.length > 0
                                ? roomTemperatures[roomTemperatures.length - 1] : roomTemperature);
                break;
            }
            case SYNCHRONIZED_SLEEP_OUTCOME:
                bean = sleepOutcome(today ? sleep : new int[0]);
                break;
            case SYNCHRONOUS_HEART_RATE_DATA:
                bean = map("list", today ? heartRates : new int[0]);
                break;
            case SYNCHRONIZE_BLOOD_OXYGEN_DATA:
                bean = map("list", today ? bloodOxygens : new int[0]);
                break;
            case SYNCHRONIZED_SLEEP_DATA:
                bean = map("list", today ? sleep : new int[0]);
                break;
            case SYNCHRONIZE_MOTION_DATA:
                bean = map("list", today ? motion : new int[0]);
                break;
            case SYNCHRONIZE_RRI_DATA:
                bean = map("list", today ? rri : new int[0]);
                break;
            case SYNCHRONIZED_TEMPERATURE_DATA:
            case SYNCHRONOUS_ROOM_TEMPERATURE_DATA: {
                double[] values = !today ? new double[0]
                        : command == EnDataSyncOption.SYNCHRONIZED_TEMPERATURE_DATA.getCommandType()
                        ? temperatures : roomTemperatures;
                List<Map<String, Object>> list = new ArrayList<>();
                for (double v : values) {
                    list.add(map("value", v));
                }
                bean = map("beanArrayList", list);
                break;
            }
            case SYNCHRONIZE_STEP_DATA: {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int v : daySteps) {
                    list.add(map("stepValue", v));
                }
                bean = map("beanArrayList", list);
                break;
            }
            case SYNCHRONIZED_BLOOD_PRESSURE_DATA: {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int[] v : today ? bloodPressures : new int[0][]) {
                    list.add(map("systolic", v[0], "diastolic", v[1]));
                }
                bean = map("beanArrayList", list);
                break;
            }
            case SYNCHRONIZE_ACTIVITY_RECORDS_DATA: {
                int[] calories = new int[daySteps.length];
                int[] distance = new int[daySteps.length];
                for (int i = 0; i < daySteps.length; i++) {
                    calories[i] = daySteps[i] * kcalPer1000Steps / 1000;
                    distance[i] = daySteps[i] * stepLengthCm / 100;
                }
                bean = map("steps", daySteps, "calories", calories, "distance", distance);
                break;
            }
            default:
                return;
        }
        send(EnFunctionType.DATA_SYNC.getFunctionType(), KIND_DATA, command, bean);
    }

    /** Outcome of the per-minute stages: durations "H:MM", times "HH:MM", quality in percent. */
    private Map<String, Object> sleepOutcome(int[] stages) {
        int[] count = new int[5];
        int first = -1;
        int last = -1;
        int wakeUps = 0;
        for (int i = 0; i < stages.length; i++) {
            int stage = stages[i];
            if (stage < 1 || stage > 4) {
                continue;
            }
            count[stage]++;
            if (stage != 4) {
                if (first < 0) {
                    first = i;
                } else if (stages[i - 1] == 4) {
                    wakeUps++;
                }
                last = i;
            }
        }
        int asleep = count[1] + count[2] + count[3];
        return map("startSleepTime", first < 0 ? "00:00" : clock(sleepStartMinute + first),
                "getUpTime", last < 0 ? "00:00" : clock(sleepStartMinute + last + 1),
                "deepSleepTime", duration(count[1]), "lightSleepTime", duration(count[2]),
                "remTime", duration(count[3]),
                "sleepQuality", asleep == 0 ? 0 : (count[1] + count[3]) * 100 / asleep, "wakeUpCount", wakeUps);
    }

    private static String clock(int minute) {
        minute %= 24 * 60;
        return String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60);
    }

    private static String duration(int minutes) {
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    // ---- theme and TCM ----

    private void theme(int command, byte[] data, int[] p) {
        int fn = EnFunctionType.WATCH_THEME.getFunctionType();
        if (command == EnThemeOption.WATCH_THEME_OPTION.getCommandType()) {
            send(fn, KIND_DATA, command, map("screenType", screenType, "width", screenWidth,
                    "height", screenHeight, "paramIdStr", themeParams));
        } else if (command == EnThemeOption.ALL_THEMES.getCommandType() && p.length >= 3) {
            // header: file type (0 sty, 1 res), id (2 bytes), name bytes
            themeId = (p[1] & 0xFF) << 8 | (p[2] & 0xFF);
            themeName = text(p, 3, p.length);
            themeQueue.add(data);
            themeTypes.add(p[0]);
            if (themeQueue.size() == 1) {
                themeOffset = 0;
                handler.postDelayed(themePacket, themePacketMillis);
            }
        } else if (command == EnThemeOption.SEND_FILE_DATA.getCommandType()) {
            // params: 0, 1, 0, bytes wanted
            byte[] all = tcmBytes();
            byte[] wanted = Arrays.copyOf(all, Math.min(all.length, p.length >= 4 ? p[3] : all.length));
            sendTcmPacket(wanted, 0, 1);
        }
    }

    /** Takes one packet of the file at the head of the queue and reports the progress. */
    private void themePacket() {
        byte[] file = themeQueue.peek();
        if (file == null) {
            return;
        }
        int fileType = themeTypes.peek();
        themeOffset = Math.min(file.length, themeOffset + themePacketSize);
        double progress = file.length == 0 ? 1.0 : (double) themeOffset / file.length;
        boolean done = themeOffset >= file.length;
        send(EnFunctionType.WATCH_THEME.getFunctionType(), KIND_DATA, EnThemeOption.ALL_THEMES.getCommandType(),
                map("percent", (int) (progress * 100), "statusStr", done ? "done" : "sending",
                        "fileType", fileType, "progress", progress));
        if (done) {
            themeFiles.put(fileType, file);
            themeQueue.poll();
            themeTypes.poll();
            themeOffset = 0;
        }
        if (!themeQueue.isEmpty()) {
            handler.postDelayed(themePacket, themePacketMillis);
        }
    }

    private void sendTcmPacket(byte[] bytes, int offset, int index) {
        int end = Math.min(bytes.length, offset + tcmPacketSize);
        boolean last = end >= bytes.length;
        ByteBuffer frame = ByteBuffer.allocate(6 + end - offset);
        frame.put((byte) EnFunctionType.WATCH_THEME.getFunctionType()).put((byte) KIND_DATA)
                .put((byte) EnThemeOption.SEND_FILE_DATA.getCommandType()).putShort((short) index)
                .put((byte) (last ? 1 : 0)).put(bytes, offset, end - offset);
        notifyApp(frame.array());
        if (!last) {
            handler.postDelayed(() -> sendTcmPacket(bytes, end, index + 1), tcmPacketMillis);
        }
    }

    /** The recording: tcmData, or a PPG-like wave of tcmDataSize bytes. */
    private byte[] tcmBytes() {
        if (tcmData != null) {
            return tcmData;
        }
        byte[] wave = new byte[tcmDataSize];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * i / 50.0));
        }
        return wave;
    }

    // ---- frames ----

    /** One device frame: function type, kind, command type, then the bean's fields as JSON. */
    private void send(int functionType, int kind, int command, Object bean) {
        notifyApp(frame(functionType, kind, command, bean));
    }

    /** Three header bytes, then the bean's fields as UTF-8 JSON (the watch's and the oximeter's frames). */
    static byte[] frame(int b0, int b1, int b2, Object bean) {
        byte[] json = GSON.toJson(bean).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(3 + json.length).put((byte) b0).put((byte) b1).put((byte) b2).put(json).array();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
