/*
 * Connects the ring SDK's keyed callbacks to app observers by turning each device event into a
 * value posted on a static LiveData. initBLE fetches the receive and send managers from the
 * BluetoothHelper singleton and registers a listener for each event key. Each listener posts its
 * payload, or a flag derived from it, logs, or does nothing, and then returns false. Because the
 * LiveData fields are static, all instances and observers share the same latest values, while
 * sportList belongs to one instance. postValue hands values to the main thread, so when several
 * posts arrive before it runs, observers see only the last one.
 */
package com.melvivex.fitvibe.lucky_ring;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import ce.com.cenewbluesdk.entity.BluetoothData;
import ce.com.cenewbluesdk.entity.K6_sleepData;
import ce.com.cenewbluesdk.entity.k6.K6NoDisturbSummary;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_CONTACT_SYNC;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_DRINK_ALARM;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_FUNCTION_CONTROL;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_HAND_RISE_SWITCH;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_HEART_AUTO_SWITCH;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_HR_CONTROL;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_REAL_BP;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_REAL_O2;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_TARGET_ALARM;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_WATCH_FACE_INFO;
import ce.com.cenewbluesdk.entity.k6.K6_DATA_TYPE_WATCH_FACE_START;
import ce.com.cenewbluesdk.entity.k6.K6_DevInfoStruct;
import ce.com.cenewbluesdk.entity.k6.K6_HeartStruct;
import ce.com.cenewbluesdk.entity.k6.K6_Mix_sport_Struct;
import ce.com.cenewbluesdk.entity.k6.K6_SEND_APP_SPORT_STRUCT;
import ce.com.cenewbluesdk.entity.k6.K6_SittingRemind;
import ce.com.cenewbluesdk.entity.k6.K6_Sleep;
import ce.com.cenewbluesdk.entity.k6.K6_Sport;
import ce.com.cenewbluesdk.proxy.interfaces.IK6AnalysiDevRcvDataManager;
import ce.com.cenewbluesdk.proxy.interfaces.IK6SendDataManager;
import ce.com.cenewbluesdk.proxy.interfaces.K6BleDataResult;
import ce.com.cenewbluesdk.proxy.sdkhelper.BluetoothHelper;
import ce.com.cenewbluesdk.uitl.Lg;

import java.util.ArrayList;
import java.util.List;

public class BluetoothManager {

    private static final String TAG = "BluetoothManager";

    /**
     * 连接状态
     */
    public static MutableLiveData<Integer> connectStatus = new MutableLiveData<>();

    /**
     * 是否支持无线快传
     */
    public static MutableLiveData<Boolean> supportAccelerateTransmit = new MutableLiveData<>();

    /**
     * 无线快传进度
     */
    public static MutableLiveData<Integer> progress = new MutableLiveData<>();

    /**
     * Ota文件加载进度
     */
    public static MutableLiveData<Integer> otaFileProgress = new MutableLiveData<>();

    /**
     * 心率
     */
    public static MutableLiveData<List<K6_HeartStruct>> heartRate = new MutableLiveData<>();
    /**
     * 一键测量心率
     */
    public static MutableLiveData<K6_DATA_TYPE_HR_CONTROL> oneTapHeartRate = new MutableLiveData<>();

    /**
     * 自动测量心率
     */
    public static MutableLiveData<List<K6_HeartStruct>> autoHeartRate = new MutableLiveData<>();

    /**
     * 心率运动
     */
    public static MutableLiveData<List<K6_HeartStruct>> sportHeartRate = new MutableLiveData<>();

    /**
     * 运动数据
     */
    public static MutableLiveData<List<K6_Sport>> sportData = new MutableLiveData<>();

    /**
     * 混合运动数据
     */

    public static MutableLiveData<List<K6_Mix_sport_Struct>> mixSportData=new MutableLiveData<>();

    /**
     * 睡眠数据
     */
    public static MutableLiveData<K6_sleepData> sleepData = new MutableLiveData<>();

    /**
     * 血氧数据
     */
    public static MutableLiveData<List<K6_DATA_TYPE_REAL_O2>> bloodOxygenData = new MutableLiveData<>();

    /**
     * 血压数据
     */
    public static MutableLiveData<List<K6_DATA_TYPE_REAL_BP>> bloodPressureData = new MutableLiveData<>();

    /**
     * 获取表盘id
     */
    public static MutableLiveData<K6_DATA_TYPE_WATCH_FACE_INFO> watchFaceInfo = new MutableLiveData<>();
    /**
     * 获取自动心率开关
     */
    public static MutableLiveData<K6_DATA_TYPE_HEART_AUTO_SWITCH> heartAutoSwitch = new MutableLiveData<>();

    /**
     * Holds the latest device information struct, which the RCVD_devInfo_k6 listener sets. It
     * follows the same pattern as the fields above: one SDK key feeds one LiveData.
     */
    public static MutableLiveData<K6_DevInfoStruct> equipmentInfo = new MutableLiveData<>();

    /**
     * 联系人同步数据
     */
    public static MutableLiveData<K6_DATA_TYPE_CONTACT_SYNC> contactLiveData = new MutableLiveData<>();

    /**
     * 联系人删除通知
     */
    public static MutableLiveData<Boolean> delContactLiveData = new MutableLiveData<>();

    /**
     * 目标提醒数据
     */
    public static MutableLiveData<K6_DATA_TYPE_TARGET_ALARM> targetAlarmLiveData = new MutableLiveData<>();

    /**
     * 喝水提醒数据
     */
    public static MutableLiveData<K6_DATA_TYPE_DRINK_ALARM> drinkAlarmLiveData = new MutableLiveData<>();

    /**
     * 久坐提醒数据
     */
    public static MutableLiveData<K6_SittingRemind> sittingLiveData = new MutableLiveData<>();

    /**
     * 勿扰模式数据
     */
    public static MutableLiveData<K6NoDisturbSummary> noDisturbLiveData = new MutableLiveData<>();

    /**
     * 抬手亮屏
     */
    public static MutableLiveData<K6_DATA_TYPE_HAND_RISE_SWITCH> brightScreenLiveData = new MutableLiveData<>();

    /**
     * 控制模块
     */
    public static MutableLiveData<K6_DATA_TYPE_FUNCTION_CONTROL> controlLiveData = new MutableLiveData<>();

    //运动数据临时存储
    private ArrayList<K6_Sport> sportList = new ArrayList<>();

    /**
     * 注册蓝牙数据接收与发送结果监听
     */
    public void initBLE() {
        // Receive listeners are registered before the send-result listener, and both managers come
        // from the same BluetoothHelper singleton. Events that arrive before initBLE runs are not
        // routed to any of these LiveData fields.
        setBlueToothDataReceiveListener(BluetoothHelper.getInstance().getRcvDataManager());
        setBlueToothDataSendResultListener(BluetoothHelper.getInstance().getSendDataManager());
    }

    /**
     * On the send-result side, only the contact-delete result is handled. It becomes a boolean on
     * delContactLiveData instead of being forwarded as a raw code.
     */
    private void setBlueToothDataSendResultListener(IK6SendDataManager sendDataManager) {
        sendDataManager.addSendDataResultListener("RCVD_DATA_TYPE_CONTACT_DELETE", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer integer) {
                // Comparing the boxed Integer with 1 unboxes it, so a null result would throw
                // NullPointerException here. For example, 1 posts true, and 0 or 2 posts false.
                if (integer == 1) {
                    delContactLiveData.postValue(true);
                } else {
                    delContactLiveData.postValue(false);
                }
                return false;
            }
        });
    }


    /**
     * 添加监听事件
     */
    private void setBlueToothDataReceiveListener(IK6AnalysiDevRcvDataManager rcvDataManager) {

        rcvDataManager.addBleDataResultListener("RCVD_BLUE_CONNECT_STATE_CHANGE", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer status) {
                // Status 1 first makes the helper mark pairing finished with devicePairFinish(1).
                // The raw status is then posted for every value, so observers still receive 1
                // after that call, and any other status is only posted.
                if (status == 1){
                    BluetoothHelper.getInstance().devicePairFinish(1);
                }
                connectStatus.postValue(status);

                return false;
            }
        });

        //设置配对完成
        rcvDataManager.addBleDataResultListener("RCVD_dealPairFinish_k6", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer integer) {
                // Pair-finish events are only logged and change no LiveData, so observers learn of
                // a connection only through connectStatus.
                Log.i(TAG, "RCVD_PAIR_FINISH");

                return false;
            }
        });

        //获取表盘id
        rcvDataManager.addBleDataResultListener("RCVD_DATA_TYPE_WATCH_FACE_INFO", new K6BleDataResult<K6_DATA_TYPE_WATCH_FACE_INFO>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_WATCH_FACE_INFO watch_face_info) {

                // The watch face info struct is forwarded unchanged, and watchFaceInfo keeps the
                // most recent one for later observers.
                watchFaceInfo.postValue(watch_face_info);
                return false;
            }
        });

        //无线快传通知
        rcvDataManager.addBleDataResultListener("RCVD_K6_DATA_TYPE_WATCH_FACE_START", new K6BleDataResult<K6_DATA_TYPE_WATCH_FACE_START>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_WATCH_FACE_START k6_data_type_watch_face_start) {
                // isTimeOut false means the device answered in time, which posts true as
                // supported. A timeout posts false, so observers get a boolean instead of the
                // struct.
                if (!k6_data_type_watch_face_start.isTimeOut()) {
                    //支持
                    supportAccelerateTransmit.postValue(true);
                } else {
                    //不支持
                    supportAccelerateTransmit.postValue(false);
                }

                return false;
            }
        });

        //通知文件传送进度
        rcvDataManager.addBleDataResultListener("RCVD_BLE_FILE_DOWNLOAD_PROGRESS", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer pro) {
                // The raw progress value for file transfer goes to progress unchanged, and no
                // range is checked or clamped here.
                progress.postValue(pro);
                return false;
            }
        });

        //Ota文件加载进度通知
        rcvDataManager.addBleDataResultListener("RCVD_OTA_PROGRESS_k6", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer integer) {
                // OTA load progress uses its own LiveData, separate from progress, so the two
                // transfers cannot overwrite each other's values.
                otaFileProgress.postValue(integer);
                return false;
            }
        });
        //获取心率开关
        rcvDataManager.addBleDataResultListener("RCVD_K6_DATA_TYPE_HEART_AUTO_SWITCH", new K6BleDataResult<K6_DATA_TYPE_HEART_AUTO_SWITCH>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_HEART_AUTO_SWITCH k6_data_type_heart_auto_switch) {
                //心率开关
                heartAutoSwitch.postValue(k6_data_type_heart_auto_switch);
                return false;
            }
        });

        // The lambda's parameter is typed as the List of K6_HeartStruct that heartRate holds, so
        // this key must deliver one.
        rcvDataManager.addBleDataResultListener("RCVD_SPORT_HEART_FOR_SHOW", (List<K6_HeartStruct> list) -> {
            heartRate.postValue(list);
            return false;
        });

        //自动心率测量
        rcvDataManager.addBleDataResultListener("RCVD_Daily_Heart_k6", new K6BleDataResult<ArrayList<K6_HeartStruct>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_HeartStruct> arrayList) {
                //自动心率测量
                autoHeartRate.postValue(arrayList);
                return false;
            }
        });

        //心率运动
        rcvDataManager.addBleDataResultListener("RCVD_Sport_Heart_k6", new K6BleDataResult<ArrayList<K6_HeartStruct>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_HeartStruct> arrayList) {
                //心率运动数据
                sportHeartRate.postValue(arrayList);
                return false;
            }
        });

        //接收到运动数据
        rcvDataManager.addBleDataResultListener("RCVD_SPORT_DATA_k6", new K6BleDataResult<ArrayList<K6_Sport>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_Sport> arrayList) {
                // The batch is posted to observers and is also appended to sportList. sportList
                // keeps growing across deliveries for this instance, because nothing in this class
                // clears it.
                sportData.postValue(arrayList);
                sportList.addAll(arrayList);
                return false;
            }
        });
        //接收混合运动数据
        rcvDataManager.addBleDataResultListener("RCVD_MIX_SPORT_DATA_k6", new K6BleDataResult<ArrayList<K6_Mix_sport_Struct>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_Mix_sport_Struct> arrayList) {

                // Mixed sport records use their own struct type and LiveData and are not added to
                // sportList.
                mixSportData.postValue(arrayList);
                return false;
            }
        });

        //接收到睡眠数据
        rcvDataManager.addBleDataResultListener("RCVD_SLEEP_DATA_k6", new K6BleDataResult<ArrayList<K6_Sleep>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_Sleep> arrayList) {
                return false;
            }
        });
        //接收新的睡眠数据
        rcvDataManager.addBleDataResultListener("RCVD_K6_SLEEP_DATA", new K6BleDataResult<K6_sleepData>() {
            @Override
            public boolean bleDataResult(K6_sleepData sleepdata) {
                // This key delivers a single K6_sleepData object, not a list, so sleepData holds
                // one aggregate value per delivery.
                sleepData.postValue(sleepdata);
                return false;
            }
        });
        //接收血氧数据
        rcvDataManager.addBleDataResultListener("RCVD_DATA_TYPE_REAL_O2", new K6BleDataResult<ArrayList<K6_DATA_TYPE_REAL_O2>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_DATA_TYPE_REAL_O2> list) {
                // The received blood oxygen list is posted unchanged. A new delivery replaces the
                // previous list for observers and is not merged with it.
                bloodOxygenData.postValue(list);
                return false;
            }
        });

        //接收血压数据
        rcvDataManager.addBleDataResultListener("RCVD_DATA_TYPE_REAL_BP", new K6BleDataResult<ArrayList<K6_DATA_TYPE_REAL_BP>>() {
            @Override
            public boolean bleDataResult(ArrayList<K6_DATA_TYPE_REAL_BP> list) {
                // Blood pressure lists follow the same rule: each delivery replaces the last one
                // for observers.
                bloodPressureData.postValue(list);
                return false;
            }
        });

        //实时心率控制指令
        rcvDataManager.addBleDataResultListener("RCVD_DATA_TYPE_HR_CONTROL", new K6BleDataResult<K6_DATA_TYPE_HR_CONTROL>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_HR_CONTROL k6_data_type_hr_control) {
                // One-tap heart rate results go to oneTapHeartRate, separate from the list-based
                // heartRate, autoHeartRate and sportHeartRate.
                oneTapHeartRate.postValue(k6_data_type_hr_control);
                return false;
            }
        });


        rcvDataManager.addBleDataResultListener("RCVD_TAKE_PHOTOS_k6", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer integer) {
                // A value of 1 logs a photo trigger, and any other value logs close. Nothing is
                // posted, so no observer is told about camera events.
                if (integer == 1) {
                    //拍照
                    Log.i(TAG, "open/Take photo");
                } else {
                    Log.i(TAG, "close");
                }
                return false;
            }
        });
        rcvDataManager.addBleDataResultListener("RCVD_FIND_PHONE_k6", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer integer) {

                // Find-phone requests are only logged, whatever value is received.
                Log.i(TAG, "Find My Phone");
                return false;
            }
        });
        rcvDataManager.addBleDataResultListener("RCVD_devInfo_k6", new K6BleDataResult<K6_DevInfoStruct>() {
            @Override
            public boolean bleDataResult(K6_DevInfoStruct k6_devInfoStruct) {

                Log.i(TAG, "Equipment information");
                // The event is logged first and then the struct is posted to equipmentInfo.
                equipmentInfo.postValue(k6_devInfoStruct);
                return false;
            }
        });
        //获取联系人数据
        rcvDataManager.addBleDataResultListener("RCVD_CONTACT_SYNC_TYPE", new K6BleDataResult<K6_DATA_TYPE_CONTACT_SYNC>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_CONTACT_SYNC contact_sync) {
                // A position above 0 posts the contact sync struct. A position of 0 or below posts
                // null, so observers of contactLiveData must handle null as meaning the contact is
                // not present.
                if (contact_sync.getPosition() > 0) {
                    contactLiveData.postValue(contact_sync);
                } else {
                    //不存在
                    contactLiveData.postValue(null);
                }
                return false;
            }
        });

        //目标提醒
        rcvDataManager.addBleDataResultListener("RCVD_TYPE_TARGET_ALARM", new K6BleDataResult<K6_DATA_TYPE_TARGET_ALARM>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_TARGET_ALARM target_alarm) {
                // The target alarm struct is posted as received, with no filtering.
                targetAlarmLiveData.postValue(target_alarm);
                return false;
            }
        });

        //喝水提醒
        rcvDataManager.addBleDataResultListener("RCVD_K6_DATA_TYPE_DRINK_ALARM", new K6BleDataResult<K6_DATA_TYPE_DRINK_ALARM>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_DRINK_ALARM k6_data_type_drink_alarm) {
                // The drink alarm struct is posted as received.
                drinkAlarmLiveData.postValue(k6_data_type_drink_alarm);
                return false;
            }
        });


        //久坐提醒
        rcvDataManager.addBleDataResultListener("RCVD_SITTING_REMIND_k6", new K6BleDataResult<K6_SittingRemind>() {
            @Override
            public boolean bleDataResult(K6_SittingRemind k6_sittingRemind) {
                k6_sittingRemind.getSwitch_flag();
                k6_sittingRemind.getRepeat();
                // The whole sitting-reminder struct is posted, so observers read the switch flag
                // and repeat fields from it.
                sittingLiveData.postValue(k6_sittingRemind);
                return false;
            }
        });

        //勿扰模式
        rcvDataManager.addBleDataResultListener("RCVD_NO_DISTURB_k6", new K6BleDataResult<K6NoDisturbSummary>() {
            @Override
            public boolean bleDataResult(K6NoDisturbSummary k6NoDisturbSummary) {

                k6NoDisturbSummary.getSwit();
                k6NoDisturbSummary.getList();
                // The do-not-disturb summary is posted whole, with its switch and list, for
                // observers to read.
                noDisturbLiveData.postValue(k6NoDisturbSummary);
                return false;
            }
        });
        //抬手亮屏
        rcvDataManager.addBleDataResultListener("RCVD_K6_DATA_TYPE_HAND_RISE_SWITCH", new K6BleDataResult<K6_DATA_TYPE_HAND_RISE_SWITCH>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_HAND_RISE_SWITCH k6_data_type_hand_rise_switch) {
                k6_data_type_hand_rise_switch.getOnoff();
                k6_data_type_hand_rise_switch.getStart_hour();
                k6_data_type_hand_rise_switch.getStart_min();
                k6_data_type_hand_rise_switch.getEnd_hour();
                k6_data_type_hand_rise_switch.getEnd_min();
                // The hand-raise switch, including its start and end hour and minute, is posted as
                // one struct.
                brightScreenLiveData.postValue(k6_data_type_hand_rise_switch);
                return false;
            }
        });

        //功能控制字段
        rcvDataManager.addBleDataResultListener("RCVD_DATA_TYPE_FUNCTION_CONTROL", new K6BleDataResult<K6_DATA_TYPE_FUNCTION_CONTROL>() {
            @Override
            public boolean bleDataResult(K6_DATA_TYPE_FUNCTION_CONTROL k6_data_type_function_control) {
                k6_data_type_function_control.isHasContacts();
                k6_data_type_function_control.isHasO2();
                k6_data_type_function_control.isHasBp();
                k6_data_type_function_control.isHasWomanStage();
                k6_data_type_function_control.isBtedr_call();
                k6_data_type_function_control.isHasWeatherNow();
                k6_data_type_function_control.isHr_measure_button();

                // The function-control struct is posted whole. Observers can use its capability
                // flags, such as those for contacts, O2, BP and weather, to decide which features
                // to show.
                controlLiveData.postValue(k6_data_type_function_control);
                return false;
            }
        });

        rcvDataManager.addBleDataResultListener("RCVD_APP_SPORT", new K6BleDataResult<K6_SEND_APP_SPORT_STRUCT>() {
            @Override
            public boolean bleDataResult(K6_SEND_APP_SPORT_STRUCT appSport) {
                return false;
            }
        });


        rcvDataManager.addBleDataResultListener("RCVD_DATA_TYPE_BTEDR_ADDR", new K6BleDataResult<BluetoothData>() {
            @Override
            public boolean bleDataResult(BluetoothData bluetoothData) {

                // The address and name of the received BluetoothData are logged, and nothing is
                // posted.
                Log.i(Lg.getClassName(BluetoothManager.class), "Address:" + bluetoothData.getBleAddress() + " Name:" + bluetoothData.getBleName());
                return false;
            }
        });
        rcvDataManager.addBleDataResultListener("RCVD_dealPhoneControl_k6", new K6BleDataResult<Integer>() {
            @Override
            public boolean bleDataResult(Integer integer) {
                if (integer != 3) {
                    integer.intValue();
                }

                return false;
            }
        });

    }


}
