/*
 * Connects a Flutter front end to a Bluetooth LE ring through a vendor SDK. Flutter calls the host
 * methods here, and most of them forward the call to the BluetoothHelper singleton: scanning,
 * disconnecting, heart and blood-oxygen tests, sport control, OTA and settings. The constructor
 * builds the Flutter response channels and then registers one SDK listener per event key. Each
 * listener turns its payload into JSON, usually caches it in the k6spUtils store and posts it to
 * Flutter on the handler. The date cached at connect time decides whether incoming history lists
 * are appended to the cache or replace it, and readHealthData later replays those cached strings
 * to Flutter.
 */
package com.melvivex.fitvibe.lucky_ring;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import ce.com.cenewbluesdk.entity.K6_sleepData;
import ce.com.cenewbluesdk.entity.MyBleDevice;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_BATTERY_INFO;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_FUNCTION_CONTROL;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_REAL_O2;
import ce.com.cenewbluesdk.entity.k6.K6_DevInfoStruct;
import ce.com.cenewbluesdk.entity.k6.K6_HeartStruct;
import ce.com.cenewbluesdk.entity.k6.K6_Sleep;
import ce.com.cenewbluesdk.proxy.interfaces.OnScanDevListener;
import ce.com.cenewbluesdk.proxy.sdkhelper.BluetoothHelper;

import com.app.bluetoothlibrary.GsonUtils;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.impl.BaseApiImpl;
import com.melvivex.fitvibe.util.SPUtils;

import io.flutter.embedding.engine.FlutterEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImplLuckRing extends BaseApiImpl implements FlutterApi.HostK6RequestApi {

    private static final String TAG = "ImplLuckRing";
    /**
     * Channels back to Flutter, each carrying one kind of result; all are assigned in the
     * constructor before any listener that uses them is registered.
     */
    private FlutterApi.FlutterCommonDataMsgApi flutterCommonDataMsgApi;
    private FlutterApi.K6HealthRespApi k6HealthRespApi;
    private FlutterApi.K6SportsRespApi k6SportsRespApi;
    private FlutterApi.K6BatteryRespApi k6BatteryRespApi;
    private FlutterApi.K6Bo2TestRespApi k6Bo2TestRespApi;
    private FlutterApi.K6HeartTestRespApi k6HeartTestRespApi;
    private FlutterApi.K6OtaRespApi k6OtaRespApi;
    private FlutterApi.K6MixSportsRespApi k6MixSportsRespApi;

    /**
     * Shared cache: listeners write JSON strings here under Constant keys, and readHealthData and
     * isCurrentDay read them back.
     */
    private SPUtils k6spUtils = SPUtils.getInstance(Constant.K6_CACHE_FILE);

    /***************** api **********************/

    @Override
    public void bleInit() {

        // Only scanning starts here, because the data listeners were already registered when the
        // object was built.
        initScan();
    }


    @Override
    public void stopK6Scan() {
        Log.i(TAG, "stopK6Scan: ");
        // The stop runs two seconds after this call returns. initScan also schedules this method
        // after scanDeviceTimeout, so stopScan can be requested more than once for one scan.
        handler.postDelayed(() -> {
            BluetoothHelper.getInstance().stopScan();
        }, 2000);
    }


    @Override
    public void disconnectRing() {
        stopK6Scan();
        BluetoothHelper.getInstance().disConnect();

        // Clearing the stored address means the persistent store no longer names this ring; the
        // connect-state listener reads its address from this same store.
        BluetoothHelper.getInstance().getPersistent().setBlueAddress("");
    }


    @Override
    public void startK6HeartTest(Boolean start) {
        Log.i(TAG, "startK6HeartTest: " + start);
        // The Boolean becomes the 1/0 flag the SDK takes, so a null argument fails on unboxing
        // before anything is sent.
        BluetoothHelper.getInstance().getSendBlueData().sendHeartRateSwitch(start ? 1 : 0);
    }

    @Override
    public void startK6Bo2Test(Boolean start) {
        Log.i(TAG, "startK6Bo2Test: " + start);
        BluetoothHelper.getInstance().getSendBlueData().sendBloodOxygenDetection(start ? 1 : 0);
    }

    @Override
    public void startK6Sport(Long sport_type, Long status, Long sport_duration,
                             Long step_interval) {
        Log.i(TAG, "startK6Sport: " + status + ", sportType: " + sport_type);
        // Only status 0, 1, 2 or 3 sends a command, and the value is passed through unchanged; any
        // other status sends nothing. Math.toIntExact throws ArithmeticException for a value
        // outside the int range, for example sport_duration of 3000000000.
        if (status == 1) {
            BluetoothHelper.getInstance().getSendBlueData().sendAppSport(Math.toIntExact(sport_type), 1, Math.toIntExact(sport_duration), Math.toIntExact(step_interval));
        } else if (status == 2) {
            BluetoothHelper.getInstance().getSendBlueData().sendAppSport(Math.toIntExact(sport_type), 2, Math.toIntExact(sport_duration), Math.toIntExact(step_interval));
        } else if (status == 3) {
            BluetoothHelper.getInstance().getSendBlueData().sendAppSport(Math.toIntExact(sport_type), 3, Math.toIntExact(sport_duration), Math.toIntExact(step_interval));
        } else if (status == 0) {
            BluetoothHelper.getInstance().getSendBlueData().sendAppSport(Math.toIntExact(sport_type), 0, Math.toIntExact(sport_duration), Math.toIntExact(step_interval));
        }
    }

    @Override
    public void startOta(@NonNull Boolean isOta, @NonNull String newVersionUrl,
                         @NonNull String fileName,
                         @NonNull String md5) {
        Log.i(TAG, "startOta: " + isOta + ", file: " + newVersionUrl + ", new version: " + fileName + ", old version: " + md5);
        // isOta appears only in the log; the URL, file name and md5 go to the transfer object as
        // given.
        BluetoothHelper.getInstance().getTransfer().otaUpgrade(newVersionUrl, fileName, md5);
    }


    @Override
    public void readHealthData() {
        Log.i(TAG, "readHealthData: ");
        // Nothing is requested from the ring here. Cached strings are sent between processStart
        // and processFinish in this order: sports, daily heart list, oxygen history, then the
        // sleep struct stored under K6_SLEEP2. The K6_SLEEP list is not replayed.
        flutterCommonDataMsgApi.processStart(v -> {

        });

        String sports = k6spUtils.getString(Constant.K6_SPORTS);
        k6HealthRespApi.k6SportsTotal(sports, v -> {

        });

        String heart = k6spUtils.getString(Constant.K6_HEART_AUTO_LIST);
        k6HealthRespApi.k6AutoHeart(heart, v -> {

        });

        String bo2 = k6spUtils.getString(Constant.K6_B02_AUTO);
        k6HealthRespApi.k6Bo2(bo2, v -> {

        });

        String sleep2 = k6spUtils.getString(Constant.K6_SLEEP2);
        k6HealthRespApi.k6Sleep(sleep2, v -> {

        });


        flutterCommonDataMsgApi.processFinish(v -> {

        });
    }


    @Override
    public void detectionTimeSetting(@NonNull Boolean isAuto, @NonNull Boolean isOpen,
                                     @NonNull Long interval) {
        Log.i(TAG, "detectionTimeSetting: " + isAuto + ", " + isOpen + ", gap: " + interval);
        // Both flags are mapped to 1/0 and the interval must fit in an int, or toIntExact throws.
        BluetoothHelper.getInstance().getSendBlueData().sendHeartAutoSwitch(isAuto ? 1 : 0,
                isOpen ? 1 : 0, Math.toIntExact(interval));
    }

    @Override
    public void unitSetting(@NonNull Long langId, @NonNull Long distanceUnit,
                            @NonNull Long weightUnit) {
        Log.i(TAG, "unitSetting: ");
        // Each id or unit code is narrowed with toIntExact, so a value beyond the int range throws
        // instead of being sent.
        BluetoothHelper.getInstance().getSendBlueData().sendUnitSetting(Math.toIntExact(langId),
                Math.toIntExact(distanceUnit), Math.toIntExact(weightUnit));
    }

    /************************* lucky ring config ****************************/
    public ImplLuckRing(FlutterEngine flutterEngine) {
        super(flutterEngine);
        // Every channel is bound to the same engine's Dart executor. k6BleInit runs last so its
        // listeners find these fields already set.
        flutterCommonDataMsgApi = new FlutterApi.FlutterCommonDataMsgApi(flutterEngine.getDartExecutor());
        k6HealthRespApi = new FlutterApi.K6HealthRespApi(flutterEngine.getDartExecutor());
        k6BatteryRespApi = new FlutterApi.K6BatteryRespApi(flutterEngine.getDartExecutor());
        k6SportsRespApi = new FlutterApi.K6SportsRespApi(flutterEngine.getDartExecutor());
        k6OtaRespApi = new FlutterApi.K6OtaRespApi(flutterEngine.getDartExecutor());
        k6HeartTestRespApi = new FlutterApi.K6HeartTestRespApi(flutterEngine.getDartExecutor());
        k6Bo2TestRespApi = new FlutterApi.K6Bo2TestRespApi(flutterEngine.getDartExecutor());
        k6MixSportsRespApi = new FlutterApi.K6MixSportsRespApi(flutterEngine.getDartExecutor());

        k6BleInit();
    }

    private void initScan() {
        // Found devices are only logged; nothing from the scan is passed to Flutter.
        OnScanDevListener scanDevListener = new OnScanDevListener() {

            @Override
            public void onFindDev(ScanResult result) {
                Log.i(TAG, "onFindDev: " + result.getDevice().getAddress());
            }

            @Override
            public void onFindDevList(
                    ScanResult scanResult,
                    List<MyBleDevice> devList,
                    MyBleDevice myBleDevice
            ) {

                Log.i(TAG, "onFindDevList: " + devList.size());
            }
        };


        // The SDK scanner is set up with the base class's context before startScan. The scan then
        // starts on the executor, and a stop is scheduled after scanDeviceTimeout.
        BluetoothHelper.getInstance().scanningDeviceInit(bzlOperateManager.getmContext(), scanDevListener);
        executor.execute(() -> {
            BluetoothHelper.getInstance().startScan();
            handler.postDelayed(this::stopK6Scan, scanDeviceTimeout);
        });
    }

    /**
     * Registers one listener per SDK event key, and every one of them returns false. Results for
     * Flutter are posted through the handler, while most cache writes happen directly in the
     * callback.
     */
    private void k6BleInit() {

        // ble connect state
        BluetoothHelper
                .getInstance()
                .getRcvDataManager()
                .addBleDataResultListener("RCVD_BLUE_CONNECT_STATE_CHANGE", (Integer state) -> {

                    Log.i(TAG, "bleDataResult: connect status-> " + state);
                    // State 1 leads to connected, 2 to connectStart and 0 to disconnected; any
                    // other value is only logged.
                    switch (state) {
                        case 1:
                            // After a connect: a sync request goes to the ring, Flutter is told
                            // the stored address and name, pairing is marked finished, and ten
                            // seconds later today's date is cached.
                            BluetoothHelper.getInstance().getSendBlueData().sendSyncInfo();
                            handler.post(() -> {
                                flutterBluetoothApi.connected(BluetoothHelper.getInstance().getPersistent().getBlueAddress(), BluetoothHelper.getInstance().getPersistent().getDevName(), v -> {

                                });
                            });

                            BluetoothHelper.getInstance().devicePairFinish(1);

                            // Because the date is written ten seconds late, history arriving
                            // sooner is compared with the previous date. For example, if
                            // yesterday's date is cached and a heart list arrives three seconds
                            // after connecting, isCurrentDay is false and the new list replaces
                            // the cache instead of being appended.
                            handler.postDelayed(() -> {
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String date = sdf.format(new Date());
                                k6spUtils.put(Constant.K6_CACHE_DATE, date);
                            }, 10 * 1000);


                            break;
                        case 2:
                            // When the name field is empty, the connecting state returns early and
                            // Flutter is not told that a connection has started.
                            if (name.isEmpty()) {
                                return false;
                            }

                            handler.post(() -> {
                                flutterBluetoothApi.connectStart(v -> {

                                });
                            });
                            break;
                        case 0:
                            handler.post(() -> {
                                flutterBluetoothApi.disconnected(BluetoothHelper.getInstance().getPersistent().getBlueAddress(), v -> {

                                });
                            });
                            break;
                        default:
                    }

                    return false;
                });

        BluetoothHelper.getInstance().getRcvDataManager()
                .addBleDataResultListener("RCVD_battery_k6", (K6_DATA_TYPE_BATTERY_INFO battery) -> {
                    Log.i(TAG, "bleDataResult battery: " + battery.getBattery());
                    handler.post(() -> {
                        // The full battery bean is cached as JSON, while Flutter gets only the
                        // level as a long plus the charging flag.
                        String result = GsonUtils.beanToString(battery);
                        k6BatteryRespApi.k6RingBatteryResp((long) battery.getBattery(), battery.isChargerStatus(), v -> {

                        });
                        k6spUtils.put(Constant.K6_DEVICE_BATTERY, result);
                    });

                    return false;
                });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_devInfo_k6", (K6_DevInfoStruct devInfoStruct) -> {
            Log.i(TAG, "Equipment information->" + devInfoStruct.getSoftwareVer());
            handler.post(() -> {
                // The device-info JSON is sent over the battery channel and cached under
                // K6_DEVICE_INFO.
                String result = GsonUtils.beanToString(devInfoStruct);
                k6BatteryRespApi.k6DeviceInfoResp(result, v -> {

                });
                k6spUtils.put(Constant.K6_DEVICE_INFO, result);
            });

            return false;
        });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_OTA_PROGRESS_k6", (Integer progress) -> {
            Log.i(TAG, "bleDataResult: k6 ota-> " + progress);
            handler.post(() -> {
                // Progress of 100 or more is reported as finished; for example 99 gives false and
                // 100 gives true.
                k6OtaRespApi.k6OtaProgress((long) progress, progress >= 100, v -> {

                });
            });

            return false;
        });


        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_SPORT_HEART_FOR_SHOW", sports_data_list -> {
            // Unlike the listeners below, this one has no empty check, so whatever beanToString
            // returns is cached and forwarded.
            String r = GsonUtils.beanToString(sports_data_list);
            Log.i(TAG, "k6BleInit: k6 heart1 ->" + r);

            // This is stored under "k6_heart_auto". readHealthData replays the daily list below,
            // stored under "k6_heart_auto_list", through k6AutoHeart.
            k6spUtils.put(Constant.K6_HEART_AUTO_SINGLE, r);

            handler.post(() -> k6HeartTestRespApi.k6Heart(r, v -> {
            }));

            return false;
        });


        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_Daily_Heart_k6", (List<K6_HeartStruct> hearts) -> {
            String r = GsonUtils.beanToString(hearts);
            Log.i(TAG, "bleDataResult: k6 heart auto->" + r);
            // A list that serializes to null or empty is dropped, and neither the cache nor
            // Flutter changes.
            if (r == null || r.isEmpty()) {
                return false;
            }
            // same day: append the new records to the cached ones
            if (isCurrentDay()) {
                String cache = k6spUtils.getString(Constant.K6_HEART_AUTO_LIST);
                if (cache != null && !cache.isEmpty()) {
                    List<K6_HeartStruct> list = GsonUtils.stringToList(cache, K6_HeartStruct.class);
                    list.addAll(hearts);
                    r = GsonUtils.beanToString(list);
                }
            }
            k6spUtils.put(Constant.K6_HEART_AUTO_LIST, r);

            String result = r;
            handler.post(() -> k6HealthRespApi.k6AutoHeart(result, v -> {

            }));


            return false;
        });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_Sport_Heart_k6", (List<K6_HeartStruct> sport_heart_list) -> {
            String r = GsonUtils.beanToString(sport_heart_list);
            Log.i(TAG, "bleDataResult: k6 sport heart-> " + r);
            if (r == null || r.isEmpty()) {
                return false;
            }

            // Heart data recorded during sport is only forwarded to the sports channel, never
            // cached.
            handler.post(() -> k6SportsRespApi.k6sportResp(r, v -> {

            }));


            return false;
        });


        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_SLEEP_DATA_k6", (List<K6_Sleep> sleep_list) -> {
            String r = GsonUtils.beanToString(sleep_list);
            Log.i(TAG, "bleDataResult: k6 sleep->" + r);
            if (r == null || r.isEmpty()) {
                return false;
            }
            // Uses the same append-or-replace rule as the daily heart list, under K6_SLEEP.
            if (isCurrentDay()) {
                String cache = k6spUtils.getString(Constant.K6_SLEEP);
                if (cache != null && !cache.isEmpty()) {
                    List<K6_Sleep> list = GsonUtils.stringToList(cache, K6_Sleep.class);
                    list.addAll(sleep_list);
                    r = GsonUtils.beanToString(list);
                }
            }
            k6spUtils.put(Constant.K6_SLEEP, r);

            String result = r;
            handler.post(() -> k6HealthRespApi.k6Sleep(result, v -> {

            }));


            return false;
        });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_K6_SLEEP_DATA", (K6_sleepData sleepData) -> {
            String r = GsonUtils.beanToString(sleepData);
            Log.i(TAG, "bleDataResult: k6 sleep2 -> " + r);
            if (r == null || r.isEmpty()) {
                return false;
            }

            // The sleep struct is only cached here; Flutter receives it when readHealthData
            // replays K6_SLEEP2.
            k6spUtils.put(Constant.K6_SLEEP2, r);


            return false;
        });


        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_DATA_TYPE_REAL_O2", (List<K6_DATA_TYPE_REAL_O2> bo2_list) -> {
            String r = GsonUtils.beanToString(bo2_list);
            Log.i(TAG, "bleDataResult: k6 o2->" + r);


            // Real-time oxygen readings overwrite K6_B02_MANU on each event and go to the
            // oxygen-test channel; there is no empty check here.
            k6spUtils.put(Constant.K6_B02_MANU, r);

            handler.post(() -> k6Bo2TestRespApi.k6BoResp(r, v -> {

            }));


            return false;
        });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_DATA_TYPE_REAL_O2_HISTORY", (List<K6_DATA_TYPE_REAL_O2> bo2_list) -> {
            String r = GsonUtils.beanToString(bo2_list);
            Log.i(TAG, "bleDataResult: k6 o2->" + r);
            if (r == null || r.isEmpty()) {
                return false;
            }
            // Uses the same append-or-replace rule under K6_B02_AUTO, which is the key
            // readHealthData replays through k6Bo2.
            if (isCurrentDay()) {
                String cache = k6spUtils.getString(Constant.K6_B02_AUTO);
                if (cache != null && !cache.isEmpty()) {
                    List<K6_DATA_TYPE_REAL_O2> list = GsonUtils.stringToList(cache, K6_DATA_TYPE_REAL_O2.class);
                    list.addAll(bo2_list);
                    r = GsonUtils.beanToString(list);
                }
            }
            k6spUtils.put(Constant.K6_B02_AUTO, r);

            String result = r;
            handler.post(() -> k6HealthRespApi.k6Bo2(result, v -> {

            }));


            return false;
        });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_SPORT_DATA_k6", sport_list -> {
            String r = GsonUtils.beanToString(sport_list);
            Log.i(TAG, "bleDataResult: k6 sports-> " + r);
            if (r == null || r.isEmpty()) {
                return false;
            }
            // Sport totals always replace the cached value rather than being appended.
            k6spUtils.put(Constant.K6_SPORTS, r);

            handler.post(() -> k6HealthRespApi.k6SportsTotal(r, v -> {

            }));


            return false;
        });

        BluetoothHelper.getInstance().getRcvDataManager().addBleDataResultListener("RCVD_DATA_TYPE_FUNCTION_CONTROL", (K6_DATA_TYPE_FUNCTION_CONTROL function) -> {
            String functions = GsonUtils.beanToString(function);
            Log.i(TAG, "bleDataResult: k6->support functions: " + functions);
            if (functions == null || functions.isEmpty()) {
                return false;
            }
            // The ring's supported-function flags are cached as one JSON object.
            k6spUtils.put(Constant.K6_FUNCTIONS, functions);

            function.isHasContacts();
            function.isHasO2();
            function.isHasBp();
            function.isHasWomanStage();
            function.isBtedr_call();
            function.isHasWeatherNow();
            function.isHr_measure_button();
            return false;
        });

    }

    @SuppressLint("SimpleDateFormat")
    private boolean isCurrentDay() {
        String cacheDate = k6spUtils.getString(Constant.K6_CACHE_DATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());

        boolean isEquals = nowDate.equals(cacheDate);
        Log.i(TAG, "isCurrentDay: cacheDate-> " + cacheDate + ", nowDate-> " + nowDate + ", same day: " + isEquals);

        return isEquals;
    }


    @Override
    protected void handMsg(Message msg) {

    }
}
