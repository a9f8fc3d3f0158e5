/*
 * Stand-in for the vendor's native protocol library's pulse-oximeter part (libnative, reached
 * through JNI as NativeLibOximeter): builds the oximeter's request frames and turns its frames
 * into beans (DESIGN.md, "Watch protocol frames").
 */
package com.app.yakimplibrary;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.oximeter.AutoUploadResp;
import com.app.yakimplibrary.beans.oximeter.AutoWaveDataResp;
import com.app.yakimplibrary.beans.oximeter.data.EnOxDataOptions;
import com.app.yakimplibrary.beans.oximeter.oxsetting.DeviceInfoResp;
import com.app.yakimplibrary.beans.oximeter.oxsetting.EnOxSettingOptions;
import com.app.yakimplibrary.beans.oximeter.oxsetting.OxBatteryResp;
import com.app.yakimplibrary.beans.oximeter.system.ClearDataOxResp;
import com.app.yakimplibrary.beans.oximeter.system.EnSystemOptions;
import com.app.yakimplibrary.beans.oximeter.system.PowerOffResp;
import com.app.yakimplibrary.beans.oximeter.system.RebootResp;
import com.app.yakimplibrary.beans.oximeter.system.ResetDeviceResp;
import com.app.yakimplibrary.impl.ImplOximeter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App -> oximeter: function type 0xB0, request mode, option group (0 system, 1 setting, 2 data),
 * command type (1 byte each), then the value as a 4-byte big-endian int.
 * Oximeter -> app: function type 0xB0, option group, command type, then the bean's fields as UTF-8
 * JSON. Wave samples are collected and handed on in batches of WAVE_BATCH.
 */
public class NativeLibOximeter {
    /** Function type of every oximeter frame (the watch's are the EnFunctionType codes and 0xA1). */
    public static final int FUNCTION_TYPE = 0xB0;
    public static final int GROUP_SYSTEM = 0;
    public static final int GROUP_SETTING = 1;
    public static final int GROUP_DATA = 2;
    /** Wave samples per AutoWaveDataResp. */
    public static final int WAVE_BATCH = 50;

    /** Bean by option group and command type (group << 8 | command). */
    private static final Map<Integer, Class<? extends DataBeanBase>> BEANS = new HashMap<>();

    static {
        BEANS.put(GROUP_SYSTEM << 8 | EnSystemOptions.CLEAR_DATA.getCommandType(), ClearDataOxResp.class);
        BEANS.put(GROUP_SYSTEM << 8 | EnSystemOptions.POWER_OFF.getCommandType(), PowerOffResp.class);
        BEANS.put(GROUP_SYSTEM << 8 | EnSystemOptions.REBOOT.getCommandType(), RebootResp.class);
        BEANS.put(GROUP_SYSTEM << 8 | EnSystemOptions.RESET_DEVICE.getCommandType(), ResetDeviceResp.class);
        BEANS.put(GROUP_SETTING << 8 | EnOxSettingOptions.DEVICE_INFO.getCommandType(), DeviceInfoResp.class);
        BEANS.put(GROUP_SETTING << 8 | EnOxSettingOptions.BATTERY.getCommandType(), OxBatteryResp.class);
        BEANS.put(GROUP_DATA << 8 | EnOxDataOptions.AUTO_UPLOAD.getCommandType(), AutoUploadResp.class);
        BEANS.put(GROUP_DATA << 8 | EnOxDataOptions.WAVE_DATA.getCommandType(), AutoWaveDataResp.class);
    }

    /** Wave samples received and not yet handed on. */
    private final List<Integer> dataList = new ArrayList<>();

    public NativeLibOximeter() {
    }

    public byte[] handleOximeterRequest(ImplOximeter impl, int type, int mode, int commandType, int value) {
        return ByteBuffer.allocate(8).put((byte) FUNCTION_TYPE).put((byte) mode).put((byte) type)
                .put((byte) commandType).putInt(value).array();
    }

    /**
     * Answers of the system and setting groups go to oxResponse; the data group (measurements the
     * oximeter uploads) to deviceResponse. Frames that are not the oximeter's are ignored.
     */
    public void handOximeterDeviceResponse(ImplOximeter impl, byte[] data) {
        if (data == null || data.length < 3 || (data[0] & 0xFF) != FUNCTION_TYPE) {
            return;
        }
        int group = data[1];
        int commandType = data[2] & 0xFF;
        Class<? extends DataBeanBase> beanClass = BEANS.get(group << 8 | commandType);
        if (beanClass == null) {
            return;
        }
        JsonObject json = NativeLib.parseJson(data, 3);
        json.addProperty("commandType", commandType);
        if (beanClass == AutoWaveDataResp.class) {
            for (JsonElement value : json.getAsJsonArray("valueList")) {
                dataList.add(value.getAsInt());
            }
            while (dataList.size() >= WAVE_BATCH) {
                JsonArray batch = new JsonArray();
                for (int i = 0; i < WAVE_BATCH; i++) {
                    batch.add(dataList.remove(0));
                }
                json.add("valueList", batch);
                NativeLib.deviceResponse(impl, NativeLib.GSON.fromJson(json, AutoWaveDataResp.class));
            }
            return;
        }
        DataBeanBase bean = NativeLib.GSON.fromJson(json, beanClass);
        if (group == GROUP_DATA) {
            NativeLib.deviceResponse(impl, bean);
        } else {
            impl.oxResponse(bean);
        }
    }

    /**
     * Drops wave samples not yet handed on.
     */
    public void clearDataList() {
        dataList.clear();
    }
}
