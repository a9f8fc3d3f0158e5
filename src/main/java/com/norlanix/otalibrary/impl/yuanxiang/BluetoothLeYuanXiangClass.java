/*
 * Sets up a BLE connection to a device by address and runs the OTA session through an anonymous
 * GATT callback held in mGattCallback. Callers use setUIhadler, then initialize, then connect;
 * connect fails while the adapter is unset, and the callbacks post status through the UI handler.
 * After connecting, the callback discovers services, gives the OTA characteristics and the GATT to
 * its PxiBleOTAexecuter, and requests an MTU of 512. The MTU callback calls startOTA, which posts
 * the transfer onto a private HandlerThread. Notifications and transfer state pass through static
 * flags on IPCConstant, which the callbacks set and startOTA reads.
 */
package com.norlanix.otalibrary.impl.yuanxiang;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.norlanix.otalibrary.impl.furuikun.RecvFile;

import java.util.List;

public class BluetoothLeYuanXiangClass {
    private final static String TAG = BluetoothLeYuanXiangClass.class.getSimpleName();
    private final PxiBleOTAexecuter pxiBleOTAexecuter;
    private final Context mContext;
    private final long id;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    /**
     * Replaced by each connect call; the instance holds one connection at a time.
     */
    private BluetoothGatt mBluetoothGatt;
    private final HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so posted OTA runs execute one at a time off the GATT
     * callback thread.
     */
    private final Handler workHandler;
    private final RecvFile rf;
    private Handler uiHadler;
    /**
     * Passed to connectGatt in connect, so each event for the connection comes through these
     * overrides.
     */
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    Log.i(TAG, "status: " + status + " newstate: " + newState);

                    String deviceName = gatt.getDevice().getName();
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "STATE_CONNECTED " + id);
                        updateInfoLineTitle("Android BLE OTA Connected");
                        gatt.discoverServices();
                    }

                    // Without reconnect the GATT is closed and message 3 is sent; with reconnect
                    // it stays open and its address is saved. After either branch, the executer's
                    // check task and timer are stopped.
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.d(TAG, "STATE_DISCONNECTED " +id);
                        if (!IPCConstant.reconnect) {
                            gatt.close();
                            uiHadler.sendEmptyMessage(3);

                        } else {
                            IPCConstant.address = gatt.getDevice().getAddress();
                            uiHadler.sendEmptyMessage(5);
                        }
                        pxiBleOTAexecuter.setCheckStopTask(true);
                        IPCConstant.ota_handler_add = false;
                        pxiBleOTAexecuter.stoptCountTransimitTime();
                        uiHadler.sendEmptyMessage(7);
                    }

                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    List<BluetoothGattService> list = gatt.getServices();
                    for (BluetoothGattService service : list) {

                        Log.d(TAG, service.getUuid().toString());
                        // Only the first service whose UUID matches is scanned; the break after
                        // its characteristic loop skips the rest.
                        if (PxiBleOTAhelper.getInstance().getOTA128bitServiceUUID().equals(service.getUuid())) {
                            Log.d(TAG, "Find Service : " + service.getUuid());

                            List<BluetoothGattCharacteristic> characterlist = service.getCharacteristics();

                            for (BluetoothGattCharacteristic c : characterlist) {
                                Log.d(TAG, "Character UUID : " + c.getUuid());

                                if (PxiBleOTAhelper.getInstance().getOTA128bitReadWriteUUID().equals(c.getUuid())) {

                                    pxiBleOTAexecuter.setPxiOTAReadWritecharacteristic(c);
                                    pxiBleOTAexecuter.setOTAgatt(gatt);
                                    pxiBleOTAexecuter.setUIhandler(uiHadler);

                                    Log.d(TAG, "Find Characteristics");
                                    updateInfoLineTitle(IPCConstant.UI_BLE_STATUS_TEXT_FIND_SERVICE);
                                    uiHadler.sendEmptyMessage(3);

                                    // ota_trigger_mtu_req marks this MTU change as the one that
                                    // starts the transfer in startOTA. It is set before the request,
                                    // whose callback may come at once.
                                    IPCConstant.ota_trigger_mtu_req = true;
                                    gatt.requestMtu(512);
                                    continue;
                                }
                                // Finding the retransmit characteristic switches startOTA to the
                                // new flow.
                                if (PxiBleOTAhelper.getInstance().getOTA128bitRetransmitUUID().equals(c.getUuid())) {
                                    pxiBleOTAexecuter.setPxiOTARetransmitcharacteristic(c);
                                    pxiBleOTAexecuter.setOTAgatt(gatt);
                                    Log.d(TAG, "Find Retransmit Characteristics");
                                    IPCConstant.OTA_New_Flow = true;
                                }
                            }
                            break;
                        }
                    }

                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicRead(gatt, characteristic, status);
                    // The status reaches the executer before the failure check; a failed read also
                    // disconnects, which triggers the disconnect cleanup.
                    pxiBleOTAexecuter.setGattReadStatus(status);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        Log.d(TAG, "read fail" + status);
                        updateInfoContentOnUI("Characteristic Read Fail: " + status);
                        gatt.disconnect();
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);
                    // The executer gets the status first; a failed write then disconnects the
                    // link.
                    pxiBleOTAexecuter.setGattWriteStatus(status);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        Log.d(TAG, "write fail" + status);
                        updateInfoContentOnUI("Characteristic Write Fail: " + status);
                        gatt.disconnect();
                    }

                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    Log.d(TAG, "onCharacteristicChanged");
                    final byte[] data = characteristic.getValue();
                    // Dispatches on the first notification byte; values other than the three cases
                    // below are ignored.
                    switch (data[0]) {
                        case (byte) 0x17:
                            if (data.length == 3) {
                                // The CRC is little-endian in the two bytes after the opcode; for
                                // example 0x17 0x34 0x12 gives 0x1234.
                                IPCConstant.crc = ((data[1] & 0xFF) | (((data[2] & 0xFF) << 8)));
                            } else if (data.length == 4) {
                                // The four-byte form skips data[1]; other lengths keep the
                                // previous crc.
                                IPCConstant.crc = ((data[2] & 0xFF) | (((data[3] & 0xFF) << 8)));
                            }
                            IPCConstant.notify_prn = true;
                            Log.d(TAG, "notify_prn");
                            break;
                        case (byte) 0x18:
                            // A four-byte reply counts as success only when data[1] is zero; a
                            // three-byte reply always does. notify_upgrade is set in every case.
                            if (data.length == 4 && data[1] == (byte) 0x00) {
                                IPCConstant.notify_upgrade_success = true;
                            }
                            if (data.length == 3) {
                                IPCConstant.notify_upgrade_success = true;
                            }
                            IPCConstant.notify_upgrade = true;
                            Log.d(TAG, "notify_upgrade");
                            break;
                        case (byte) 0x25:
                            IPCConstant.notify_obj_create = true;
                            Log.d(TAG, "notify_obj_create");
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    super.onMtuChanged(gatt, mtu, status);
                    Log.d(TAG, "onMtuChanged:" + mtu);
                    // Every MTU change goes to startOTA, which decides from the IPCConstant flags
                    // whether to stop, start or do nothing.
                    startOTA();
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    super.onDescriptorWrite(gatt, descriptor, status);
                    Log.d(TAG, "onDescriptorWrite" + status);
                    // Set on the first descriptor write of any status and not cleared here.
                    if (!IPCConstant.descriptor_write_done) {
                        IPCConstant.descriptor_write_done = true;
                    }
                }
            };

    public BluetoothLeYuanXiangClass(Context context, long id) {
        this.id = id;
        rf = new RecvFile();
        mContext = context;
        // The thread is started before workHandler is built from its looper, because getLooper
        // needs a started thread.
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        pxiBleOTAexecuter = new PxiBleOTAexecuter();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public void setUIhadler(Handler h) {
        uiHadler = h;
    }

    /**
     * Returns false if the system has no BluetoothManager or no adapter. The manager is cached
     * across calls, while the adapter is fetched again on each call.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    private void startOTA() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run pxiBleOTAexecuter.OTARetransmit()....");
                // notify_prn is cleared before the retransmit step, so only a 0x17 notification
                // that arrives afterwards sets it again.
                IPCConstant.notify_prn = false;
                pxiBleOTAexecuter.OTARetransmit();
                pxiBleOTAexecuter.ota_version_check();
                // After the version check, a set reconnect flag ends the run before the timer
                // starts or any transfer begins.
                if (IPCConstant.reconnect) {
                    Log.d(TAG, "IPCConstant.reconnect == true....");
                    return;
                }
                pxiBleOTAexecuter.startCountTransimitTime();
                // The legacy flow runs when discovery found no retransmit characteristic. The new
                // flow runs only after a passed spec check; otherwise nothing is sent.
                if (!IPCConstant.OTA_New_Flow) {
                    pxiBleOTAexecuter.runLegacyFlow();

                } else if (IPCConstant.spec_check_result == IPCConstant.OTA_SPEC_CHECK_OK) {
                    Log.d(TAG, "IPCConstant.spec_check_result == IPCConstant.OTA_SPEC_CHECK_OK....");
                    pxiBleOTAexecuter.runNewFlow();
                } else {
                    Log.d(TAG, "IPCConstant.spec_check_result != IPCConstant.OTA_SPEC_CHECK_OK....");
                }
            }
        };
        // An MTU change during a retransmit stops the running loop instead of starting a new run,
        // and clears ota_retransmit so this happens once.
        if (IPCConstant.ota_retransmit) {
            IPCConstant.ota_retransmit = false;
            IPCConstant.ota_exit_loop = true;
            Log.d(TAG, "....setCheckStopTask");
            pxiBleOTAexecuter.setCheckStopTask(true);
            return;
        }
        // Only the MTU change requested by discovery starts a run. The flag is cleared after
        // posting, so later MTU callbacks do not post a second run.
        if (IPCConstant.ota_trigger_mtu_req) {
            Log.d(TAG, "....workHandler.post(runnable)");
            workHandler.post(r);
            IPCConstant.ota_trigger_mtu_req = false;
        }
    }

    /**
     * Returns false for a missing adapter or address, an unknown device or a null GATT; otherwise
     * returns the result of mBluetoothGatt.connect(). The false autoConnect argument asks for a
     * direct connection instead of waiting in the background.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG,
                    "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // The connectGatt overload with a transport argument exists from API 23. Passing
        // TRANSPORT_LE forces an LE link on dual-mode devices; older releases use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }
        Log.d(TAG, "Trying to create a new connection.");
        // The address is stored once connectGatt has been called, before the null check below.
        mBluetoothDeviceAddress = address;
        if (mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        return false;
    }

    /**
     * Sends the text as message code 0 to the UI handler; called from the connect and discovery
     * callbacks.
     */
    private void updateInfoLineTitle(String info) {

        Message message = new Message();
        message.what = 0;
        message.obj = info;
        uiHadler.sendMessage(message);

    }

    /**
     * Sends the text as message code 1; used by the read and write failure paths.
     */
    private void updateInfoContentOnUI(String data) {
        Message message = new Message();
        message.what = 1;
        message.obj = data;
        uiHadler.sendMessage(message);
    }

}
