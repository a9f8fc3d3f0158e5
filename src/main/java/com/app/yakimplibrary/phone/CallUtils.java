/*
 * Places, answers and ends phone calls and silences the ringer through platform system services,
 * each method working only from the Context it is passed. endCall first tries the public
 * TelecomManager route through tryEndCall, and below API 28 goes on to call endCall by reflection
 * on the TelephonyManager's internal telephony object. answerCall needs API 26 or higher. Missing
 * permissions on the TelecomManager routes show a Toast instead of throwing, and exceptions in the
 * end-call paths are printed and swallowed.
 */
package com.app.yakimplibrary.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public final class CallUtils {
    private static final String TAG = "CallUtils";

    public CallUtils() {
    }

    /**
     * Builds an ACTION_CALL intent from a tel: URI, so phone "10086" becomes "tel:10086", and
     * starts it at once; no permission check is made here, so the caller must already hold
     * CALL_PHONE.
     */
    public void callPhone(Context packageContext, final String phone) {
        Intent in = new Intent(Intent.ACTION_CALL);
        in.setData(Uri.parse("tel:" + phone));
        packageContext.startActivity(in);
    }

    /**
     * 挂断电话
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static void endCall(Context packageContext) {
        try {
            // On API 28+ the public TelecomManager route is the only one taken. The reflection
            // route below is for older versions.
            tryEndCall(packageContext);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return;
            }
            TelephonyManager telMag = (TelephonyManager) packageContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod only finds methods declared on this exact runtime class, so the
            // lookup uses the manager instance's own class rather than an inherited one.
            Class<?> telMagClass = Class.forName(telMag.getClass().getName());
            Method method = telMagClass.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            // The object returned is the internal telephony binder, and endCall is then looked up
            // on that object's own runtime class and invoked with no arguments.
            Object ITelephonyStub = method.invoke(telMag);
            Class<?> ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());
            Method method2 = ITelephonyClass.getDeclaredMethod("endCall");
            method2.invoke(ITelephonyStub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the AudioManager for silent ringer mode; if the service is null, the method does
     * nothing.
     */
    public static void setSilentMode(Context packageContext) {
        //声音管理类
        AudioManager audioManager = (AudioManager) packageContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * 接听电话
     */
    public static void answerCall(Context packageContext) {
        // Below API 26 the method only logs a created exception, for its stack trace, and answers
        // nothing; with a null TelecomManager it also does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            TelecomManager telecomManager = (TelecomManager) packageContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                if (ActivityCompat.checkSelfPermission(packageContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(packageContext, "没有权限(ANSWER_PHONE_CALLS)，请申请权限后再执行。", Toast.LENGTH_SHORT).show();
                } else {
                    telecomManager.acceptRingingCall();
                }
            }
        } else {
            Log.e(TAG, "answerCall: ", new Exception("not support"));
        }
    }

    /**
     * Does nothing below API 28, which leaves the older reflection path in endCall to end the
     * call.
     */
    private static void tryEndCall(Context packageContext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                TelecomManager telecomManager = (TelecomManager) packageContext.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    if (ActivityCompat.checkSelfPermission(packageContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(packageContext, "没有权限（ANSWER_PHONE_CALLS），请申请权限后再执行。", Toast.LENGTH_SHORT).show();
                        // Without the permission no call is ended; endCall does not fall back
                        // to the reflection route.
                        return;
                    }
                    // TelecomManager.endCall reports whether a call was ended; that result is only
                    // logged, and tryEndCall returns nothing.
                    Log.d(TAG, "tryEndCall: " + telecomManager.endCall());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
