/*
 * Runs as a foreground service that watches the telephony call state and reports call transitions
 * to the control implementation taken from ImplCache. onCreate posts its notification first, then
 * checks READ_PHONE_STATE and READ_CALL_LOG and either registers a listener or stops itself. On
 * API 31+ a TelephonyCallback runs on the main executor, and on older versions a legacy
 * PhoneStateListener is used; both forward every state to one PhoneStateImpl. PhoneStateImpl
 * reports value 1 on off-hook and value 2 when an incoming call returns to idle. onDestroy
 * unregisters whichever listener was registered.
 */
package com.app.yakimplibrary.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.yakimplibrary.R;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.control.EnControlOption;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.app.yakimplibrary.impl.ImplCache;
import com.app.yakimplibrary.impl.ImplControl;

@SuppressLint("MissingPermission")
public final class YakTelephonyService extends Service {

    private final String TAG = "YakTelephonyManagerService";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Kept after registration so stopListening can unregister from the same manager; it stays null
     * if registration never ran.
     */
    private TelephonyManager telephonyManager;
    private MyCallStateListener myCallStateListener;
    private MyPhoneStateListener myPhoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before the permission check, so the service has already entered the foreground
        // even on the path where it then stops itself.
        startForeground(NOTIFICATION_ID, createNotification());
        if (checkPermissions()) {
            registerTelephonyCallback();
        } else {
            Log.e("YakTelephonyService", "缺少必要的电话权限");
            stopSelf();
        }
    }

    /**
     * The channel id built here must match the one given to the builder below; creating a channel
     * that already exists with the same id does not add a second one.
     */
    private Notification createNotification() {
        // 创建通知渠道（Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "yak_telephony_channel",
                    "电话状态监听",
                    NotificationManager.IMPORTANCE_LOW  // 不要通知声音
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(this, "yak_telephony_channel")
                .setContentTitle("电话状态监听中")
                .setContentText("正在监听电话状态变化")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
    }

    /**
     * Both permissions must be granted, and if either is missing onCreate stops the service.
     */
    private boolean checkPermissions() {
        // 检查读取电话状态和通话记录的权限
        return ContextCompat.checkSelfPermission(YakTelephonyService.this,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(YakTelephonyService.this,
                        Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only SecurityException is caught and leads to stopSelf; any other exception thrown here is
     * not handled in this method.
     */
    private void registerTelephonyCallback() {
        try {
            PhoneStateImpl phoneState = new PhoneStateImpl();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // API 31 (S) is the cut-off; the listener field for the chosen branch is stored so
            // that stopListening can remove the same object later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                myCallStateListener = new MyCallStateListener(phoneState);
                telephonyManager.registerTelephonyCallback(
                        getMainExecutor(),
                        myCallStateListener
                );
            } else {
                myPhoneStateListener = new MyPhoneStateListener(phoneState);
                telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            Log.e("YakTelephonyService", "注册电话回调失败", e);
            stopSelf();
        }
    }

    /**
     * Turns raw call states into control requests; the constructor fetches the CONTROL entry from
     * ImplCache and casts it to ImplControl.
     */
    public final class PhoneStateImpl {

        private final String TAG = "PhoneStateImpl";

        ImplControl implControl;
        /**
         * Set on ringing and cleared once idle has reported the end of that incoming call, so one
         * incoming call sends value 2 once.
         */
        boolean boolIncomingCall;

        public PhoneStateImpl() {
            implControl = (ImplControl) ImplCache.getImpl(EnFunctionType.CONTROL);
        }

        /**
         * Example traces: an answered incoming call goes RINGING, OFFHOOK (sends 1), IDLE (sends
         * 2). An outgoing call goes OFFHOOK (sends 1), then IDLE, which sends nothing because the
         * flag is unset. Unknown state values are ignored.
         */
        public void handleState(int state) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "手机状态：空闲状态");
                    // 回来空闲状态时，从来电状态得来，即来电的电话被挂断了
                    if (boolIncomingCall) {
                        implControl.controlRequest(EnControlOption.CON_PHONE_STATE, EnRequestMode.WRITE_DATA, 2);
                        boolIncomingCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "手机状态：接电话状态");
                    implControl.controlRequest(EnControlOption.CON_PHONE_STATE, EnRequestMode.WRITE_DATA, 1);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "手机状态：来电话状态");
                    boolIncomingCall = true;
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private class MyCallStateListener extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {

        private final String TAG = "MyCallStateListener";

        private final PhoneStateImpl phoneState;

        public MyCallStateListener(PhoneStateImpl pi) {
            this.phoneState = pi;
        }

        /**
         * Forwards each state to PhoneStateImpl before its own logging; the null check only covers
         * a null PhoneStateImpl passed to the constructor.
         */
        @Override
        public void onCallStateChanged(int state) {
            if (null != phoneState) {
                phoneState.handleState(state);
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "手机状态：空闲状态");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "手机状态：接电话状态");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "手机状态：来电话状态");
                    break;
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        private final String TAG = "MyPhoneStateListener";

        private final PhoneStateImpl phoneState;

        public MyPhoneStateListener(PhoneStateImpl pi) {
            this.phoneState = pi;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {

            if (null != phoneState) {
                phoneState.handleState(state);
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "手机状态：空闲状态");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "手机状态：接电话状态");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "手机状态：来电话状态,号码为：" + phoneNumber);
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    }

    /**
     * Uses the same API 31 test as registration so that it removes the kind of listener that was
     * added; if nothing was registered, the null checks make it do nothing.
     */
    public void stopListening() {
        if (telephonyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (myCallStateListener != null) {
                    telephonyManager.unregisterTelephonyCallback(myCallStateListener);
                }
            } else if (myPhoneStateListener != null) {
                telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListening();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
