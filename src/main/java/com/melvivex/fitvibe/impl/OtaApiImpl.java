/*
 * Runs firmware updates, choosing one of two OtaManager implementations by the inherited
 * deviceType. Both implementations are fetched once in the constructor with the same listener,
 * which relays connect, start, progress, error and completion events to Flutter on the attached
 * Activity's UI thread. Flutter calls otaInit and then otaStart. For A6, A9 and YAKA6, otaInit
 * turns on OTA mode, drops the current link and hands the data to ImplFuRuiKun 3 s later. The
 * watch types pass data and mac to ImplJuXin at once, and types matched by neither switch do
 * nothing.
 */
package com.melvivex.fitvibe.impl;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norlanix.otalibrary.EnPlatform;
import com.norlanix.otalibrary.OtaManager;
import com.norlanix.otalibrary.impl.ImplFuRuiKun;
import com.norlanix.otalibrary.impl.ImplJuXin;
import com.norlanix.otalibrary.impl.furuikun.InFuOtaListener;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.bean.EnumConnectDevice;

import io.flutter.embedding.engine.FlutterEngine;

/**
 *　固件升级
 */
public class OtaApiImpl extends BaseApiImpl implements FlutterApi.HostOtaReqApi {
    private final String TAG = "OtaApiImpl";
    FlutterApi.FlutterOtaMsgApi flutterOtaMsgApi;
    private final OtaManager otaManager;
    private final Activity attachActivity;
    private final ImplFuRuiKun implFuRuiKun;
    private final ImplJuXin implJuXin;

    public OtaApiImpl(@NonNull FlutterEngine flutterEngine, Activity attachActivity) {
        super(flutterEngine);
        this.attachActivity = attachActivity;
        flutterOtaMsgApi = new FlutterApi.FlutterOtaMsgApi(flutterEngine.getDartExecutor());
        otaManager = OtaManager.getInstance();
        // inFuOtaListener is already set at this point, because field initializers run before the
        // constructor body wherever they appear in the class.
        implFuRuiKun = (ImplFuRuiKun) otaManager.getOtaImpl(EnPlatform.FURUIKUN, inFuOtaListener);
        implJuXin = (ImplJuXin) otaManager.getOtaImpl(EnPlatform.JU_XIN, inFuOtaListener);
    }


    @Override
    public void otaInit(String otaData, String mac) {
        Log.i(TAG, "otaInit: " + otaData + "," + mac + ",device: " + deviceType);

        // If getType returns null, switching on it throws NullPointerException.
        EnumConnectDevice enumDevice = EnumConnectDevice.getType(deviceType);
        switch (enumDevice) {
            case A6:
            case A9:
            case YAKA6:
                bzlOperateManager.setBoolOtaModeOpen(true);
                bzlOperateManager.disBleDeviceByMac();
                // otaData and mac are captured now, and ImplFuRuiKun receives them 3000 ms after
                // the disconnect request.
                handler.postDelayed(() -> implFuRuiKun.setOtaData(otaData, mac), 3000);
                break;
            // This case list must match otaStart's ImplJuXin list, because both methods route by
            // the same deviceType.
            case YAK_WATCH_W53A_1:
            case YAK_WATCH_W53A_2:
            case YAK_WATCH_W53A_3:
            case YAK_WATCH_W53_1:
            case YAK_WATCH_W53_2:
            case YAK_WATCH_W53_3:
            case YAK_WATCH_W51_1:
            case YAK_WATCH_W51_2:
            case YAK_WATCH_W51_3:
            case YAK_YAKALPHA:
            case YAK_WATCH_BOUND:
            case YAK_BOND:
            case BOND_DH:
            case W38:
            case HK_SOUL_PULSE:
            case YAK_WATCH_W58:
            case YAK_WATCH_W58_1:
            case YAK_WATCH_W58_2:
            case YAK_WATCH_W68:
            case YAK_WATCH_W68_1:
            case YAK_WATCH_W68_2:
                implJuXin.setOtaData(otaData);
                implJuXin.setMacAndInit(mac);
                break;
        }
    }

    @Override
    public void otaStart() {
        EnumConnectDevice enumDevice = EnumConnectDevice.getType(deviceType);
        switch (enumDevice) {
            case A6:
            case A9:
            case YAKA6:
                // If otaStart comes within 3 s of otaInit, the delayed setOtaData for these types
                // has not run yet.
                implFuRuiKun.startOta();
                break;
            case YAK_WATCH_W51_1:
            case YAK_WATCH_W51_2:
            case YAK_WATCH_W51_3:
            case YAK_WATCH_W53_1:
            case YAK_WATCH_W53_2:
            case YAK_WATCH_W53_3:
            case YAK_WATCH_W53A_1:
            case YAK_WATCH_W53A_2:
            case YAK_WATCH_W53A_3:
            case YAK_WATCH_W58:
            case YAK_WATCH_W58_1:
            case YAK_WATCH_W58_2:
            case YAK_WATCH_W68_1:
            case YAK_WATCH_W68_2:
            case YAK_YAKALPHA:
            case W38:
            case YAK_WATCH_BOUND:
            case BOND_DH:
            case YAK_BOND:
            case HK_SOUL_PULSE:
            case YAK_WATCH_W68:
                implJuXin.startOta();
                break;
        }
    }

    /**
     * This value is static, so every OtaApiImpl instance shares it. progressRunnable reads it when
     * it runs rather than when it is posted: progress 40 then 41 arriving before the first run
     * makes both posts send 41.
     */
    private static int progress;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            flutterOtaMsgApi.otaProgress((long) progress, result -> {
            });
        }
    };
    private final InFuOtaListener inFuOtaListener = new InFuOtaListener() {
        @Override
        public void otaConnected() {
            Log.i(TAG, "otaConnected: ");
            // runOnUiThread delivers each Flutter message on the Activity's UI thread, running it
            // at once if the caller is already there.
            attachActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flutterOtaMsgApi.otaConnected(reply -> {
                    });
                }
            });
        }

        @Override
        public void otaDisconnect() {
            Log.i(TAG, "otaDisconnect: ");
            attachActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flutterOtaMsgApi.otaDisconnect(reply -> {
                    });
                }
            });
        }

        @Override
        public void otaStart() {
            Log.i(TAG, "otaStart: ");
            attachActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flutterOtaMsgApi.otaStart(reply -> {
                    });
                }
            });
        }

        @Override
        public void otaProgress(int progress) {
            Log.i(TAG, "otaProgress ***: " + progress);
            OtaApiImpl.progress = progress;
            // The same Runnable instance is posted for every progress event, so it always sends
            // the latest stored value.
            attachActivity.runOnUiThread(progressRunnable);

        }

        @Override
        public void otaError(int code, final String msg) {
            Log.i(TAG, "otaError: " + msg);
            attachActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The int code is widened to long for Flutter, and msg is passed on as
                    // received.
                    flutterOtaMsgApi.otaError((long) code, msg, reply -> {
                    });
                }
            });
        }

        @Override
        public void otaComplete() {
            Log.i(TAG, "otaComplete: ");
            attachActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flutterOtaMsgApi.otaComplete(reply -> {
                    });
                }
            });
        }
    };

    @Override
    protected void handMsg(Message msg) {

    }
}
