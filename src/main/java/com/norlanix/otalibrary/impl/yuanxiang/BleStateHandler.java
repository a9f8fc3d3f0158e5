/*
 * Acts as the GATT callback for one OTA session, turning BLE events into static flags on
 * IPCConstant and into calls on its own PxiBleOTAexecuter. A connect event starts service
 * discovery. Discovery hands the OTA characteristics and the GATT to the executer and requests an
 * MTU of 512. The resulting MTU callback posts the transfer onto a private HandlerThread, so the
 * run does not occupy the GATT callback thread. Status text goes to the handler from setUIhadler
 * as Messages; that handler must be set before connecting, because the connection, discovery and
 * failure paths dereference it.
 */
package com.norlanix.otalibrary.impl.yuanxiang;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class BleStateHandler extends BluetoothGattCallback {
    private final String TAG = "BleStateHandler";
    /**
     * Used only to tag the connect and disconnect log lines.
     */
    private final long id;
    private Context context;
    private BluetoothGatt bluetoothGatt;
    private final HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so runnables posted here run one at a time on that thread.
     */
    private final Handler workHandler;
    private final PxiBleOTAexecuter pxiBleOTAexecuter;
    private Handler uiHadler;

    public BleStateHandler(long id) {
        this.id = id;
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        pxiBleOTAexecuter = new PxiBleOTAexecuter();
    }

    public void setUIhadler(Handler uiHadler) {
        this.uiHadler = uiHadler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Log.d(TAG, "onCharacteristicChanged");
        final byte[] data = characteristic.getValue();
        // Dispatches on the first byte of the notification; values other than the three cases
        // below are ignored.
        switch (data[0]) {
            case (byte) 0x17:
                if (data.length == 3) {
                    // The CRC is read little-endian from the two bytes after the opcode; for
                    // example 0x17 0x34 0x12 gives 0x34 | (0x12 << 8) = 0x1234.
                    IPCConstant.crc = ((data[1] & 0xFF) | (((data[2] & 0xFF) << 8)));
                } else if (data.length == 4) {
                    // The four-byte form skips data[1] and takes the CRC from bytes 2 and 3; any
                    // other length leaves the previous crc value in place.
                    IPCConstant.crc = ((data[2] & 0xFF) | (((data[3] & 0xFF) << 8)));
                }
                IPCConstant.notify_prn = true;
                Log.d(TAG, "notify_prn");
                break;
            case (byte) 0x18:
                // A four-byte reply counts as success only when data[1] is zero; a three-byte
                // reply always counts as success.
                if (data.length == 4 && data[1] == (byte) 0x00) {
                    IPCConstant.notify_upgrade_success = true;
                }
                if (data.length == 3) {
                    IPCConstant.notify_upgrade_success = true;
                }
                // notify_upgrade is raised for every 0x18 reply, so completion is signalled even
                // when notify_upgrade_success stays false.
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
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        String deviceName = gatt.getDevice().getName();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d(TAG, "STATE_CONNECTED " + id);
            updateInfoLineTitle("Android BLE OTA Connected");
            // The services arrive later in onServicesDiscovered.
            gatt.discoverServices();
        }

        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d(TAG, "STATE_DISCONNECTED " + id);
            // Without reconnect the GATT is closed; with reconnect it stays open and the device
            // address is saved in IPCConstant.address.
            if (!IPCConstant.reconnect) {
                gatt.close();
                uiHadler.sendEmptyMessage(3);

            } else {
                IPCConstant.address = gatt.getDevice().getAddress();
                uiHadler.sendEmptyMessage(5);
            }
            // On every disconnect the executer's check task is stopped, its transmit timer halted
            // and ota_handler_add cleared, whichever reconnect branch ran.
            pxiBleOTAexecuter.setCheckStopTask(true);
            IPCConstant.ota_handler_add = false;
            pxiBleOTAexecuter.stoptCountTransimitTime();
            uiHadler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        List<BluetoothGattService> list = gatt.getServices();
        for (BluetoothGattService service : list) {

            Log.d(TAG, service.getUuid().toString());
            // Only the first service matching the OTA UUID is scanned, because of the break after
            // its characteristic loop.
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


                        // The flag tells onMtuChanged that this MTU change should start the
                        // transfer; it is set before the request, whose callback may come at once.
                        // continue skips the retransmit check for this characteristic.
                        IPCConstant.ota_trigger_mtu_req = true;
                        gatt.requestMtu(512);
                        continue;
                    }
                    if (PxiBleOTAhelper.getInstance().getOTA128bitRetransmitUUID().equals(c.getUuid())) {
                        // When this characteristic is found, OTA_New_Flow is set and the new flow
                        // is chosen in onMtuChanged.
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

        // The executer receives the status before any failure handling; a failed read also
        // disconnects, which leads to the STATE_DISCONNECTED cleanup.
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

        // The status is recorded for the executer first; a failed write then disconnects the link.
        pxiBleOTAexecuter.setGattWriteStatus(status);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d(TAG, "write fail" + status);
            updateInfoContentOnUI("Characteristic Write Fail: " + status);
            gatt.disconnect();
        }

    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Log.d(TAG, "onMtuChanged:" + mtu);

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // notify_prn is cleared before the retransmit step, so only a 0x17 notification
                // that arrives after this point sets it again.
                IPCConstant.notify_prn = false;
                pxiBleOTAexecuter.OTARetransmit();
                pxiBleOTAexecuter.ota_version_check();
                // After the version check, a set reconnect flag ends the run before the timer
                // starts or any flow runs.
                if (IPCConstant.reconnect) {
                    return;
                }
                pxiBleOTAexecuter.startCountTransimitTime();
                if (!IPCConstant.OTA_New_Flow) {
                    pxiBleOTAexecuter.runLegacyFlow();
                } else if (IPCConstant.spec_check_result == IPCConstant.OTA_SPEC_CHECK_OK) {
                    pxiBleOTAexecuter.runNewFlow();
                }
            }
        };
        // An MTU change while ota_retransmit is set stops the running loop instead of starting a
        // transfer, and clears the flag so it acts once.
        if (IPCConstant.ota_retransmit) {
            IPCConstant.ota_retransmit = false;
            IPCConstant.ota_exit_loop = true;
            pxiBleOTAexecuter.setCheckStopTask(true);
            return;
        }
        // The transfer starts only for the MTU change requested during discovery; clearing the
        // flag after posting keeps later MTU callbacks from starting a second run.
        if (IPCConstant.ota_trigger_mtu_req) {
            workHandler.post(r);
            IPCConstant.ota_trigger_mtu_req = false;
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Log.d(TAG, "onDescriptorWrite" + status);
        // The flag is set on the first descriptor write of any status and is never cleared here.
        if (!IPCConstant.descriptor_write_done) {
            IPCConstant.descriptor_write_done = true;
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }


    /**
     * Sends the text as message code 0 to the UI handler.
     */
    private void updateInfoLineTitle(String info) {

        Message message = new Message();
        message.what = 0;
        message.obj = info;
        uiHadler.sendMessage(message);

    }

    /**
     * Sends the text as message code 1; the read and write failure paths use it.
     */
    private void updateInfoContentOnUI(String data) {
        Message message = new Message();
        message.what = 1;
        message.obj = data;
        uiHadler.sendMessage(message);
    }


    /**
     * Sends the text as message code 4.
     */
    private void updateInfoTimerCountOnUI(String data) {
        Message message = new Message();
        message.what = 4;
        message.obj = data;
        uiHadler.sendMessage(message);

    }
}
