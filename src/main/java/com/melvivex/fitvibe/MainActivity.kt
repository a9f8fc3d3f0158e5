/*
 * Wires the native side of the Flutter app to its Dart code when the engine is configured. Crash
 * reporting is initialized first. Then one implementation object per feature area is built around
 * the engine, some also holding the activity, and each is bound as the handler for one or more
 * host APIs on the engine's Dart executor. Binding the same object to several APIs lets those APIs
 * share its state. Last, the activity-records channel receives the data implementation and the
 * telephony service is started; the lifecycle overrides only log.
 */
package com.melvivex.fitvibe

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import com.tencent.bugly.crashreport.CrashReport
import com.app.yakimplibrary.phone.YakTelephonyService
import com.melvivex.fitvibe.impl.ControlApiImpl
import com.melvivex.fitvibe.impl.DataApiImpl
import com.melvivex.fitvibe.impl.GpsApiImpl
import com.melvivex.fitvibe.impl.NativeBleApiImpl
import com.melvivex.fitvibe.impl.OtaApiImpl
import com.melvivex.fitvibe.impl.SettingApiImpl
import com.melvivex.fitvibe.impl.ThemeDataImpl
import com.melvivex.fitvibe.impl.oximeter.OximeterDataApiImpl
import com.melvivex.fitvibe.lucky_ring.ImplLuckRing
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity(){
    private val TAG = "MainActivity"
    /**
     * Everything here runs again whenever the engine is configured, and each run creates new
     * handler objects, which replace the previous ones on the same channels.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        Log.i(TAG, "(java) configureFlutterEngine: ")

        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)


        // 实现flutter交互的接口
        var controlApiImpl = ControlApiImpl(flutterEngine)
        // Each handler is created before any setup call so every registration below receives an
        // object that is already built.
        var nativeBleApiImpl = NativeBleApiImpl(flutterEngine)
        var settingApiImpl = SettingApiImpl(flutterEngine, this)
        var dataApiImpl = DataApiImpl(flutterEngine)
        var otaApiImpl = OtaApiImpl(flutterEngine,this)
        var gpsApiImpl =GpsApiImpl(flutterEngine, this)
        var implWatchTheme = ThemeDataImpl(flutterEngine, this)
        var oximeterDataApi = OximeterDataApiImpl(flutterEngine)
        var implLuckRing = ImplLuckRing(flutterEngine)

        // 注册Flutter接口
        //1. 注册ble相关接口
        FlutterApi.HostBleReqApi.setup(flutterEngine.dartExecutor, nativeBleApiImpl)
        //2. 注册设置相关接口
        FlutterApi.HostSettingReqApi.setup(flutterEngine.dartExecutor, settingApiImpl)
        //3. 注册数据相关接口
        FlutterApi.HostDataReqApi.setup(flutterEngine.dartExecutor, dataApiImpl)
        //4. 注册控制相关接口
        FlutterApi.HostTestControlReqApi.setup(flutterEngine.dartExecutor, controlApiImpl)
        //5.实时血压测试接口API 注册
        FlutterApi.HostControlHeartAndBloPressureReqApi.setup(flutterEngine.dartExecutor, controlApiImpl)
        //6.运动模式接口API 注册
        FlutterApi.HostSportsReqApi.setup(flutterEngine.dartExecutor, controlApiImpl)

        // controlApiImpl serves four host APIs: test control, heart rate and blood pressure,
        // sports, and system control, so it implements all four interfaces.
        FlutterApi.HostSystemControl.setup(flutterEngine.dartExecutor, controlApiImpl)

        // ota api
        FlutterApi.HostOtaReqApi.setup(flutterEngine.dartExecutor, otaApiImpl)

        // gps control api
        FlutterApi.HostGpsControlReqApi.setup(flutterEngine.dartExecutor, gpsApiImpl)

        // watch theme
        FlutterApi.HostWatchThemeReqApi.setup(flutterEngine.dartExecutor, implWatchTheme)
        // The theme object also handles the HostTcmDataApi, so its class must implement both host
        // interfaces.
        FlutterApi.HostTcmDataApi.setup(flutterEngine.dartExecutor,implWatchTheme)

        //血氧数据获取接口
        FlutterApi.HostOximeterReqApi.setup(flutterEngine.dartExecutor, oximeterDataApi)

        // 幸运环相关
        FlutterApi.HostK6RequestApi.setup(flutterEngine.dartExecutor, implLuckRing)

        /**
         * 历史活动记录数据同步回调接口
         */
        SyncActivityRecordsDataApi.register(flutterEngine, dataApiImpl)
        // If the service is already running, Android delivers another start command to the same
        // instance.
        startService(Intent(this, YakTelephonyService::class.java))


    }

    /**
     * Android calls this two-argument overload only for activities declared with
     * persistAcrossReboots; otherwise the single-argument onCreate runs and this log never
     * appears.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        Log.i(TAG, "(java) onCreate: ")
    }

    /**
     * Each lifecycle override calls super first, which Android requires, and then only logs.
     */
    override fun onStart() {
        super.onStart()
        Log.i(TAG, "(java) onStart: ")
    }

    override fun onResume() {
        super.onResume()

        Log.i(TAG, "(java) onResume: ")
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "(java) onStop: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "(java) onDestroy: ")
    }
}
