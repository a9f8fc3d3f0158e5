/*
 * Feeds GPS data to Flutter. gpsInit stores the auto-stop flag and calls init, which registers a
 * satellite-status listener and starts GPS location updates on a worker thread that owns its own
 * Looper. The listener is a GnssStatus callback on API 31 and up, and the older GpsStatus listener
 * below that. For each satellite used in a fix, its signal value is sent through gpsResponse. Each
 * location fix is stored through SPUtils and sent through locationUpdate. release undoes every
 * registration and quits the worker Looper; it reads manager, which only init sets, so gpsInit
 * must come first.
 */
package com.melvivex.fitvibe.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.util.SPUtils;

import io.flutter.embedding.engine.FlutterEngine;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 依赖定位服务
 */
public class GpsApiImpl extends BaseApiImpl implements GpsStatus.Listener, FlutterApi.HostGpsControlReqApi, LocationListener {
    private final String TAG = "GpsApiImpl";
    private LocationManager manager;
    private Context mContext;
    /**
     * Created only on API 31 and up. release unregisters this same object, so it must stay
     * unchanged between init and release.
     */
    private GnssStatus.Callback gnsscallback;
    /**
     * The worker thread's Looper that delivers fixes; release() quits it.
     */
    private volatile Looper updateLooper;
    private FlutterApi.FlutterGpsMsgMsgApi flutterGpsMsgMsgApi;
    /**
     * When true, the Flutter reply to the first locationUpdate calls release, so updates stop
     * after a single fix.
     */
    private boolean boolAutoStopLocationUpdate = false;
    /**
     * This is constant false, so every log guarded by openLog is skipped.
     */
    private final boolean openLog = false;
    private final SPUtils spUtils;
    /**
     * Written on every fix: the time as a "yyyy-MM-dd HH:mm:ss" string, and the coordinates under
     * LONGITUDE and LATITUDE as floats narrowed from double, which keeps only about 7 significant
     * digits.
     */
    private static final String LOCATION_UPDATE_TIME_KEY = "location_update_time";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";

    /**
     * This constructor leaves mContext and flutterGpsMsgMsgApi null, yet init, both satellite
     * callbacks and onLocationChanged read them.
     */
    public GpsApiImpl(@NonNull FlutterEngine engine) {
        super(engine);
        spUtils = SPUtils.getInstance("yak_java_location_sp");
    }

    /**
     * mContext supplies the LocationManager, the permission checks and the Geocoder. The channel
     * built here carries gpsResponse and locationUpdate to Dart.
     */
    public GpsApiImpl(@NonNull FlutterEngine engine, Context context) {
        super(engine);
        this.mContext = context;
        flutterGpsMsgMsgApi = new FlutterApi.FlutterGpsMsgMsgApi(engine.getDartExecutor());
        spUtils = SPUtils.getInstance("yak_java_location_sp");
    }

    /**
     * Listener registration picks the API matching the device's SDK level, and release makes the
     * same choice when removing it. On API 31 and up the GnssStatus callback is registered only
     * when ACCESS_FINE_LOCATION is granted.
     */
    private void init() {
        Log.i(TAG, "init: ");
        manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            createGnssStatusCallback();
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                manager.registerGnssStatusCallback(gnsscallback, null);
            }
        } else {
            manager.addGpsStatusListener(this);
        }

        // requestLocationUpdates with a LocationListener needs a Looper on the calling thread.
        // This worker prepares one, and fixes are delivered on it. Looper.loop() keeps this
        // executor thread busy until release() quits the Looper.
        executor.execute(() -> {
            try {
                Looper.prepare();
                updateLooper = Looper.myLooper();
                // Fixes are requested at most every 3000 ms (3 * 1000) and only after a move of at
                // least 1 metre. No Looper is passed, so they arrive on this worker's Looper.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3 * 1000, 1, this);
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the API 31+ satellite callback. Each satellite marked usedInFix is sent on its own,
     * so a status listing 5 satellites used in the fix gives 5 gpsResponse calls, each carrying
     * that satellite's carrier-to-noise density in dB-Hz as a double.
     */
    public void createGnssStatusCallback() {
        gnsscallback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                // 获取信号强度信息
                status.getSatelliteCount();
                if (status.getSatelliteCount() > 0) {
                    for (int i = 0; i < status.getSatelliteCount(); i++) {
                        int prnNumber = status.getSvid(i);
                        float snr = status.getCn0DbHz(i);
                        int constellationType = status.getConstellationType(i);
                        float azimuth = status.getAzimuthDegrees(i);
                        boolean usedInFix = status.usedInFix(i);
                        float elevation = status.getElevationDegrees(i);
                        boolean hasAlmanacData = status.hasAlmanacData(i);
                        boolean hasEphemerisData = status.hasEphemerisData(i);
                        if (usedInFix) {
                            flutterGpsMsgMsgApi.gpsResponse((double) snr, result -> {

                            });
                        }
                    }
                }
            }
        };
    }

    /**
     * This is the path below API 31. Only GPS_EVENT_SATELLITE_STATUS sends data; the first-fix,
     * started and stopped events only log, and with openLog false they do nothing. Any exception,
     * such as a SecurityException from getGpsStatus, is caught and printed.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        try {
            // Passing null makes getGpsStatus allocate a new GpsStatus object on each event.
            GpsStatus status = manager.getGpsStatus(null);
            switch (event) {
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    if (openLog) {
                        Log.i(TAG, "onSatelliteStatusChanged: ");
                    }
                    for (GpsSatellite satellite : status.getSatellites()) {
                        if (openLog) {
                            Log.i(TAG, "\n" + "卫星状态改变: "
                                    + "\n" + "信号强度: " + satellite.getSnr()
                                    + "\n" + "是否有年历表: " + satellite.hasAlmanac()
                                    + "\n" + "方位角: " + satellite.getAzimuth()
                                    + "\n" + "是否有星历表: " + satellite.hasEphemeris()
                                    + "\n" + "卫星的PRN号: " + satellite.getPrn()
                                    + "\n" + "卫星是否用于修正位置: " + satellite.usedInFix()
                                    + "\n" + "卫星的高度: " + satellite.getElevation());
                        }
                        float snr = satellite.getSnr();
                        float azimuth = satellite.getAzimuth();
                        boolean usedInFix = satellite.usedInFix();
                        float elevation = satellite.getElevation();
                        boolean hasAlmanac = satellite.hasAlmanac();
                        boolean hasEphemeris = satellite.hasEphemeris();
                        if (usedInFix) {
                            if (openLog) {
                                Log.i(TAG, "onGpsStatusChanged: "
                                        + "\n snr: " + snr
                                        + "\n azimuth: " + azimuth
                                        + "\n状态: " + usedInFix
                                        + "\n elevation: " + elevation
                                        + "\n hasAlmanacData: " + hasAlmanac
                                        + "\n hasEphemerisData: " + hasEphemeris);
                            }
                            // snr is a fresh local on each pass of the loop, so each posted lambda
                            // captures its own satellite's value, and the Flutter call runs on
                            // handler's thread.
                            handler.post(() -> flutterGpsMsgMsgApi.gpsResponse((double) snr, result -> {

                            }));
                        }
                    }
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    if (openLog) {
                        Log.i(TAG, "onGpsStatusChanged: " + "开始定位:");
                    }
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    if (openLog) {
                        Log.i(TAG, "onGpsStatusChanged: " + "开始搜索");
                    }
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    if (openLog) {
                        Log.i(TAG, "onGpsStatusChanged: " + "搜索停止");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gpsInit(Boolean autoStop) {
        this.boolAutoStopLocationUpdate = autoStop;
        init();
    }

    @Override
    public void release() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            manager.unregisterGnssStatusCallback(gnsscallback);
        } else {
            manager.removeGpsStatusListener(this);
        }
        manager.removeUpdates(this);
        // This stays null until the worker thread has prepared its Looper.
        if (updateLooper != null) {
            updateLooper.quit();
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        Double longitude = location.getLongitude();
        Double latitude = location.getLatitude();
        long time = location.getTime();
        // getTime is milliseconds since the epoch in UTC, and this formatter uses the device's
        // default zone; for example, 0 prints as 1970-01-01 00:00:00 on a device set to UTC.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
        spUtils.put(LOCATION_UPDATE_TIME_KEY, format);
        spUtils.put(LONGITUDE, (float) longitude.doubleValue());
        spUtils.put(LATITUDE, (float) latitude.doubleValue());
        // The coordinates are saved before the lookup. If the geocoder throws or returns an empty
        // list, get(0) throws; Flutter still gets the locationUpdate for this fix.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            // At most one address is asked for. The lookup blocks, but only the worker thread
            // waits, not handler's thread.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Address address = addresses.get(0);
            String addressLine1 = address.getAddressLine(0);
            String addressLine2 = address.getAddressLine(1);
            String addressLine3 = address.getAddressLine(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The values sent are the Doubles read before geocoding, so Flutter gets full precision
        // while storage holds floats. With auto-stop on, release runs only once Dart replies to
        // this update.
        handler.post(() -> flutterGpsMsgMsgApi.locationUpdate(longitude, latitude, response -> {
            if (boolAutoStopLocationUpdate){
                release();
            }
        }));
    }

    @Override
    protected void handMsg(Message msg) {

    }
}
