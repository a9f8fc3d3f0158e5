/*
 * Turns response beans from the oximeter library into calls on three Flutter channels built on the
 * engine's Dart executor. responseDistribution checks the bean's runtime type in a fixed order and
 * sends exactly one message for each recognised type, while other beans are only logged.
 * Auto-upload readings and wave samples go to the device channel, and device information goes to
 * its own channel. Battery and system command results go to the read channel. The read channel
 * also carries the start, finish and error signals that OximeterDataApiImpl sends around a run.
 * Every Dart reply callback is empty, so nothing waits on Dart.
 */
package com.melvivex.fitvibe.impl.oximeter;

import android.util.Log;

import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.oximeter.AutoUploadResp;
import com.app.yakimplibrary.beans.oximeter.AutoWaveDataResp;
import com.app.yakimplibrary.beans.oximeter.oxsetting.DeviceInfoResp;
import com.app.yakimplibrary.beans.oximeter.oxsetting.OxBatteryResp;
import com.app.yakimplibrary.beans.oximeter.system.ClearDataOxResp;
import com.app.yakimplibrary.beans.oximeter.system.PowerOffResp;
import com.app.yakimplibrary.beans.oximeter.system.RebootResp;
import com.app.yakimplibrary.beans.oximeter.system.ResetDeviceResp;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.impl.NativeBleApiImpl;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;

public class OximeterRespHelper extends NativeBleApiImpl {

    private final String TAG = "OximeterTaskHelper";
    private FlutterApi.OximeterReadRespApi oximeterReadRespApi;
    private FlutterApi.OximeterDeviceRespApi oximeterDeviceRespApi;
    private FlutterApi.OximeterDeviceInfoResp oximeterDeviceInfoResp;


    public OximeterRespHelper(FlutterEngine engine) {
        super(engine);
        oximeterReadRespApi = new FlutterApi.OximeterReadRespApi(engine.getDartExecutor());
        oximeterDeviceRespApi = new FlutterApi.OximeterDeviceRespApi(engine.getDartExecutor());
        oximeterDeviceInfoResp = new FlutterApi.OximeterDeviceInfoResp(engine.getDartExecutor());
    }

    public void responseDistribution(DataBeanBase dataBeanBase) {
        // A null bean throws NullPointerException here, before any branch is checked.
        Log.i(TAG, "(java) responseDistribution: " + dataBeanBase.toString());
        if (dataBeanBase instanceof AutoUploadResp) {
            // The int readings are widened to long because the channel takes Long values.
            oximeterDeviceRespApi.autoResp(
                    (long) ((AutoUploadResp) dataBeanBase).getStatusCode(), // statusCode 状态值
                    (long) ((AutoUploadResp) dataBeanBase).getBloodOx(), // sp 血氧值
                    (long) ((AutoUploadResp) dataBeanBase).getHeart(), // heart 心率
                    (long) ((AutoUploadResp) dataBeanBase).getHrv(), // hrv HRV值
                    (long) ((AutoUploadResp) dataBeanBase).getBopi(), // bopi 灌注指数
                    aVoid -> {
                    }
            );
        } else if (dataBeanBase instanceof AutoWaveDataResp) {
            // Each raw int is divided by 100000.0, so 250000 becomes 2.5. An empty array sends an
            // empty list.
            List<Double> waveDataList = new ArrayList<>();
            int[] waveValues = ((AutoWaveDataResp) dataBeanBase).getValueList();
            for (int value : waveValues) {
                waveDataList.add(value / 100000.0);
            }
            oximeterDeviceRespApi.waveDataResp(waveDataList, aVoid -> {
            });
        } else if (dataBeanBase instanceof DeviceInfoResp) {
            // The device ID is sent as a double, while the other numeric fields are sent as long.
            oximeterDeviceInfoResp.oxiDeviceInfo(
                    (long) ((DeviceInfoResp) dataBeanBase).getStatusCode(), // statusCode 状态值
                    ((DeviceInfoResp) dataBeanBase).getMac(), // mac mac地址
                    ((DeviceInfoResp) dataBeanBase).getVersion(), // version 版本号
                    (double) ((DeviceInfoResp) dataBeanBase).getDeviceId(), // strDeviceId 设备ID
                    (long) ((DeviceInfoResp) dataBeanBase).getFunctionDiff(), // functionDiff 功能裁剪
                    (long) ((DeviceInfoResp) dataBeanBase).getDeviceFunction(), // deviceFunction 设备功能参数
                    aVoid -> {
                    }
            );
        } else if (dataBeanBase instanceof OxBatteryResp) {
            // The battery level goes in the value slot, paired with an empty message.
            oximeterReadRespApi.readResponse(
                    (long) ((OxBatteryResp) dataBeanBase).getCode(),
                    (long) ((OxBatteryResp) dataBeanBase).getBatteryValue(),
                    "", // msg 返回值
                    aVoid -> {
                    }
            );
        } else if (dataBeanBase instanceof ClearDataOxResp) {
            // Four system command results share requestResponse. Only the code and message are
            // passed, so the call itself does not say which command replied.
            oximeterReadRespApi.requestResponse(
                    (long) ((ClearDataOxResp) dataBeanBase).getCode(),
                    ((ClearDataOxResp) dataBeanBase).getMsg(), // msg 返回值
                    aVoid -> {
                    }
            );
        } else if (dataBeanBase instanceof PowerOffResp) {
            oximeterReadRespApi.requestResponse(
                    (long) ((PowerOffResp) dataBeanBase).getCode(),
                    ((PowerOffResp) dataBeanBase).getMsg(), // msg 返回值
                    aVoid -> {
                    }
            );
        } else if (dataBeanBase instanceof RebootResp) {
            oximeterReadRespApi.requestResponse(
                    (long) ((RebootResp) dataBeanBase).getCode(),
                    ((RebootResp) dataBeanBase).getMsg(), // msg 返回值
                    aVoid -> {
                    }
            );
        } else if (dataBeanBase instanceof ResetDeviceResp) {
            oximeterReadRespApi.requestResponse(
                    (long) ((ResetDeviceResp) dataBeanBase).getCode(),
                    ((ResetDeviceResp) dataBeanBase).getMsg(), // msg 返回值
                    aVoid -> {
                    }
            );
        }
    }

    /**
     * Called from OximeterDataApiImpl.taskFinish whenever the queue runs dry, including when a run
     * finds nothing to send.
     */
    public void taskFinish() {
        oximeterReadRespApi.oximeterFinish(a -> {
        });
    }

    /**
     * Sent after the connection check passes and before the first command goes out.
     */
    public void startTask() {
        oximeterReadRespApi.readStart(aVoid -> {
        });
    }

    /**
     * Errors always carry code 0, so Dart can tell them apart only by the message.
     */
    public void error(String msg) {
        oximeterReadRespApi.error(0L, msg, a -> {
        });
    }
}
