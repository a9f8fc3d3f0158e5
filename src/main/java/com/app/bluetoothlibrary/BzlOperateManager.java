/*
 * A lazily created singleton drives one GATT handle at a time. connect closes any earlier handle
 * and opens a new one, and every GATT callback is posted to the main handler and dropped unless it
 * comes from that current handle. Once the link is up, setup runs in order: service discovery, an
 * MTU request, then the CCCD write on the notify characteristic, and only that write's success
 * sets connected, which gates onWriteData and appNotify. Frames go through a FIFO queue with at
 * most one write in flight, moved on by onCharacteristicWrite or by a write that fails to start.
 * Scan results fill a manufacturer-data map by address, which getManuDataByMac reads for the
 * current MAC.
 */
package com.app.bluetoothlibrary;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.app.bluetoothlibrary.log.YakLogToFile;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE central for the Yak devices, one device at a time: scans, connects, enables notifications on
 * the protocol service, writes frames in order and hands every notification to the one
 * AllMsgListener. All state changes run on the main looper (GATT callbacks are posted there).
 */
public class BzlOperateManager {
    private static final String TAG = "BzlOperateManager";
    /**
     * The protocol service: frames are written to WRITE_UUID and notified on NOTIFY_UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * onBleConnectFailed: Bluetooth is off or the connect permission is missing.
     */
    public static final int CODE_BLE_UNAVAILABLE = -1;
    /**
     * onCharacterConnectFailed: the protocol service or one of its characteristics is missing.
     */
    public static final int CODE_SERVICE_NOT_FOUND = -2;
    /**
     * onCharacterConnectFailed: notifications could not be enabled.
     */
    public static final int CODE_NOTIFY_FAILED = -3;
    /**
     * DeviceResponseListener: written while no device was ready.
     */
    public static final int CODE_NOT_CONNECTED = -4;
    /**
     * Wait between a failed attempt or a dropped link and the next attempt made by
     * reconnectRunnable.
     */
    public static final long RECONNECT_DELAY_MS = 2000;
    /**
     * Requested after discovery; notifications are enabled in onMtuChanged whatever MTU or status
     * comes back.
     */
    private static final int MTU = 512;

    /**
     * Created on the first getBzlOperateManagerInstance call and never replaced.
     */
    private static BzlOperateManager instance;

    /**
     * Scan start, scan timeout, reconnects and every GATT callback run as tasks posted here, so
     * they never overlap one another.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final YakLogToFile yakLogToFile;
    /**
     * Manufacturer data of every device seen in a scan, by address.
     */
    private final Map<String, byte[]> manuDataMap = new ConcurrentHashMap<>();
    /**
     * Frames waiting to be written, oldest first; guarded by its own monitor together with
     * currentWrite, because onWriteData runs on the caller's thread.
     */
    private final ArrayDeque<WriteTask> writeQueue = new ArrayDeque<>();
    /**
     * The frame whose write has started and whose onCharacteristicWrite is awaited; null lets
     * writeNext start the next one. writeDone, a failed start and closeGatt clear it.
     */
    private WriteTask currentWrite;

    private OnBleConnectStatusListener bleConnectStatusListener;
    private AllMsgListener allMsgListener;
    private SearchListener searchListener;
    private boolean scanning;
    /**
     * Limit on attempts made by reconnectRunnable; 0, the default, means none are scheduled.
     */
    private int reTryConnectNumber;
    /**
     * Attempts made by reconnectRunnable since the last connectBleDeviceByMacAndName or the last
     * time setup finished.
     */
    private int reTryCount;
    /**
     * Cleared by stopAutoReconnect and disBleDeviceByMac; while false, scheduleReconnect posts
     * nothing.
     */
    private boolean autoReconnect;
    /**
     * While true, scheduleReconnect posts nothing.
     */
    private boolean boolOtaModeOpen;

    /**
     * The only handle kept; a callback carrying any other handle is treated as stale. Volatile
     * because writeCharacteristic(byte[]) may read it on the caller's thread.
     */
    private volatile BluetoothGatt bluetoothGatt;
    private BluetoothDevice connectDevice;
    /**
     * Volatile for the same reason: writeNext can run on the thread that called onWriteData.
     */
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Target of the current or last attempt; closeGatt keeps it, so retries, onBleDisconnect and
     * getManuDataByMac still have the address after a drop.
     */
    private String connectMac;
    private String connectName;
    /**
     * The GATT link is up.
     */
    private boolean linkUp;
    /**
     * Notifications are on and writes work.
     */
    private volatile boolean connected;

    /**
     * Synchronized so two first calls from different threads still make only one instance.
     */
    public static synchronized BzlOperateManager getBzlOperateManagerInstance() {
        if (instance == null) {
            instance = new BzlOperateManager();
        }
        return instance;
    }

    private BzlOperateManager() {
        yakLogToFile = new YakLogToFile();
    }

    /**
     * The application context (read from GlobalContextProvider on each call, not kept).
     */
    public Context getmContext() {
        return GlobalContextProvider.mContext;
    }

    public void setReTryConnectNumber(int reTryConnectNumber) {
        // Read at every scheduleReconnect, so a new value applies from the next failure on.
        this.reTryConnectNumber = reTryConnectNumber;
    }

    public void setBleConnectStatusListener(OnBleConnectStatusListener listener) {
        this.bleConnectStatusListener = listener;
    }

    /**
     * One slot: the listener set last receives every frame.
     */
    public void setAllMsgListener(AllMsgListener allMsgListener) {
        this.allMsgListener = allMsgListener;
    }

    public void saveLog(boolean save) {
        yakLogToFile.setSaveLogToFIle(save);
    }

    public void setBoolOtaModeOpen(boolean open) {
        boolOtaModeOpen = open;
        // Turning OTA mode on cancels a retry already waiting; turning it off schedules nothing
        // until the next failure or drop.
        if (open) {
            mHandler.removeCallbacks(reconnectRunnable);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getConnectedBleMac() {
        return connectMac;
    }

    public BluetoothDevice getConnectDevice() {
        return connectDevice;
    }

    /**
     * Manufacturer data the current device advertised (first manufacturer entry of its last scan
     * record), empty if it was not seen in a scan.
     */
    public byte[] getManuDataByMac() {
        // The null check is needed because ConcurrentHashMap.get throws on a null key, and
        // connectMac is null until the first connect.
        byte[] data = connectMac == null ? null : manuDataMap.get(connectMac);
        return data == null ? new byte[0] : data;
    }

    /**
     * Version code of the app using the library.
     */
    public int getHostAppVersion() {
        try {
            Context context = getmContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package manager cannot find the app's own package.
            return 0;
        }
    }

    // ---------------------------------------------------------------- scan

    /**
     * Scans for timeoutMs: onSearchStart, onDeviceFounded per advertisement, onSearchStopped.
     */
    public void startScanBleDevice(SearchListener listener, int timeoutMs) {
        // Posted so the scanning flag and the timeout are set on the main looper, like the rest of
        // the scan state.
        mHandler.post(() -> startScan(listener, timeoutMs));
    }

    private void startScan(SearchListener listener, int timeoutMs) {
        // A running scan is stopped first, so the old listener gets onSearchStopped before the new
        // one gets onSearchStart.
        if (scanning) {
            stopScan();
        }
        searchListener = listener;
        listener.onSearchStart();
        BluetoothLeScanner scanner = getScanner();
        // With Bluetooth off or no scan permission, the listener gets onSearchStart and then
        // onSearchStopped at once, with no results in between.
        if (scanner == null || !hasPermission(scanPermission())) {
            bleLog("scan not started: bluetooth off or no permission");
            listener.onSearchStopped();
            return;
        }
        bleLog("scan start, timeout " + timeoutMs);
        scanning = true;
        // No filters, so every advertisement in range is reported, in low-latency mode.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        // The timeout ends in stopScan; stopScan and onScanFailed remove it, so it never fires for
        // a scan that already ended.
        mHandler.postDelayed(scanTimeoutRunnable, timeoutMs);
    }

    /**
     * Stops the scan and reports onSearchStopped if one was running.
     */
    public void stopScan() {
        // Makes a second stop, or a timeout after one, a no-op, so onSearchStopped is reported
        // once per scan.
        if (!scanning) {
            return;
        }
        // Cleared before the scanner is stopped, so results that still arrive are dropped by
        // onScanResult.
        scanning = false;
        mHandler.removeCallbacks(scanTimeoutRunnable);
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        bleLog("scan stop");
        searchListener.onSearchStopped();
    }

    /**
     * Stops a classic discovery if one is running.
     */
    public void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && hasPermission(scanPermission()) && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    private final Runnable scanTimeoutRunnable = this::stopScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Drops results that arrive after stopScan or a scan failure.
            if (!scanning) {
                return;
            }
            String address = result.getDevice().getAddress();
            ScanRecord record = result.getScanRecord();
            String name = record == null ? null : record.getDeviceName();
            if (record != null) {
                SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    // Only the first manufacturer entry is kept, and each newer advertisement from
                    // the same address overwrites it; entries are never removed, so addresses from
                    // earlier scans stay readable.
                    manuDataMap.put(address, manufacturerData.valueAt(0));
                }
            }
            searchListener.onDeviceFounded(new SearchResultBean(name == null ? "NULL" : name, address, result.getRssi()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            bleLog("scan failed: " + errorCode);
            // Ends the scan only if it was still running, so onSearchStopped is not reported
            // twice.
            if (scanning) {
                scanning = false;
                mHandler.removeCallbacks(scanTimeoutRunnable);
                searchListener.onSearchStopped();
            }
        }
    };

    // ---------------------------------------------------------------- connect

    /**
     * Connects and keeps reconnecting (up to the retry count) after a failure or a drop, until
     * stopAutoReconnect, disBleDeviceByMac or OTA mode.
     */
    public void connectBleDeviceByMacAndName(String name, String mac) {
        // Cancels a retry still waiting for the previous target, so it cannot fire after the
        // target changes.
        mHandler.removeCallbacks(reconnectRunnable);
        connectName = name;
        connectMac = mac;
        // Each new target starts with the full retry budget.
        reTryCount = 0;
        autoReconnect = true;
        connect();
    }

    public void stopAutoReconnect() {
        autoReconnect = false;
        mHandler.removeCallbacks(reconnectRunnable);
    }

    /**
     * Drops the current link (onBleDisconnect follows) or cancels a pending attempt, without
     * reconnecting.
     */
    public void disBleDeviceByMac() {
        stopAutoReconnect();
        // Nothing is open or pending, so only the reconnect cancel above applies.
        if (bluetoothGatt == null) {
            return;
        }
        bleLog("disconnect " + connectMac);
        // With the link up, disconnect leads to STATE_DISCONNECTED, which closes the handle and
        // reports onBleDisconnect. During an attempt the handle is closed directly and no listener
        // event follows.
        if (linkUp) {
            bluetoothGatt.disconnect();
        } else {
            closeGatt();
        }
    }

    private final Runnable reconnectRunnable = () -> {
        // Counted before the attempt, so a limit of 2 allows attempts numbered 1 and 2.
        reTryCount++;
        bleLog("reconnect " + reTryCount + "/" + reTryConnectNumber);
        connect();
    };

    private void scheduleReconnect() {
        // Example with a limit of 3: the first failure posts retry 1 (count 0 < 3), and failures
        // after retries 1 and 2 post retries 2 and 3. After retry 3 fails, 3 < 3 is false and
        // retries stop.
        if (autoReconnect && !boolOtaModeOpen && reTryCount < reTryConnectNumber) {
            mHandler.postDelayed(reconnectRunnable, RECONNECT_DELAY_MS);
        }
    }

    private void connect() {
        // Connecting over a live link reports the drop with the old handle's address, because
        // connectMac may already hold the new target.
        if (linkUp) {
            String oldMac = bluetoothGatt.getDevice().getAddress();
            closeGatt();
            bleConnectStatusListener.onBleDisconnect(oldMac);
        } else {
            // Also resets the flags and the write queue when no handle is open.
            closeGatt();
        }
        // Reported before every attempt, including those that fail at once below.
        bleConnectStatusListener.connectPrepare();
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled() || !hasPermission(connectPermission())) {
            bleLog("connect failed: bluetooth off or no permission");
            bleConnectStatusListener.onBleConnectFailed(CODE_BLE_UNAVAILABLE);
            // An unavailable adapter or missing permission still counts toward the retry budget.
            scheduleReconnect();
            return;
        }
        bleLog("connect " + connectName + " " + connectMac);
        connectDevice = adapter.getRemoteDevice(connectMac);
        // Direct connection (autoConnect false) forced onto LE; the outcome arrives in
        // onConnectionStateChange.
        bluetoothGatt = connectDevice.connectGatt(getmContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Resets all link state. Queued frames are discarded and their listeners are not called;
     * callbacks still arriving from the closed handle no longer match bluetoothGatt.
     */
    private void closeGatt() {
        if (bluetoothGatt != null) {
            // Once closed, the handle is nulled so later events from it fail the current-handle
            // checks.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        linkUp = false;
        connected = false;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        synchronized (writeQueue) {
            writeQueue.clear();
            currentWrite = null;
        }
    }

    /**
     * The link is up but the service setup failed: report it and drop the link.
     */
    private void characterFailed(BluetoothGatt gatt, int reason) {
        bleLog("characteristic setup failed: " + reason);
        bleConnectStatusListener.onCharacterConnectFailed(connectMac, reason);
        // The disconnect leads to STATE_DISCONNECTED with linkUp true, so onCharacterConnectFailed
        // is followed by onBleDisconnect and possibly a retry.
        gatt.disconnect();
    }

    private void enableNotify(BluetoothGatt gatt) {
        // Local registration comes first, then the CCCD write to the device; the result of that
        // write arrives in handleDescriptorWrite, which finishes setup.
        if (!gatt.setCharacteristicNotification(notifyCharacteristic, true)
                || !writeCccd(gatt, notifyCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            characterFailed(gatt, CODE_NOTIFY_FAILED);
        }
    }

    /**
     * Writes value to the characteristic's CCCD; false if it has none or the write could not start.
     */
    public static boolean writeCccd(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
        if (descriptor == null) {
            return false;
        }
        // From Android 13 the overload that takes the value returns a status code; older versions
        // store the value on the descriptor and return only whether the write started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * Turns notification on or off for any characteristic of the connected device.
     */
    public void appNotify(boolean enable, String mac, String serviceUuid, String characteristicUuid) {
        // Copied once so the checks and calls below use the same handle even if closeGatt nulls
        // the field meanwhile.
        BluetoothGatt gatt = bluetoothGatt;
        // Works only once setup has finished and only for the MAC of the current device.
        if (!connected || !TextUtils.equals(mac, connectMac)) {
            bleLog("appNotify: " + mac + " not connected");
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            bleLog("appNotify: no characteristic " + serviceUuid + "/" + characteristicUuid);
            return;
        }
        // The && skips the CCCD write when local registration fails. Only whether the write
        // started is logged, and handleDescriptorWrite ignores its result because connected is
        // already true.
        boolean result = gatt.setCharacteristicNotification(characteristic, enable)
                && writeCccd(gatt, characteristic, enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        bleLog("appNotify " + characteristicUuid + " " + enable + ": " + result);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Callbacks arrive on a binder thread; posting moves all state changes onto the main
            // looper.
            mHandler.post(() -> handleConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> handleServicesDiscovered(gatt, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mHandler.post(() -> {
                // Acts only during setup: notifyCharacteristic set and connected false means
                // discovery succeeded and the CCCD has not been written yet.
                if (gatt == bluetoothGatt && !connected && notifyCharacteristic != null) {
                    bleLog("mtu " + mtu + ", status " + status);
                    enableNotify(gatt);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> handleDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                // Only writes to the protocol write characteristic complete a queued frame.
                if (gatt == bluetoothGatt && characteristic.getUuid().equals(WRITE_UUID)) {
                    writeDone(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            mHandler.post(() -> handleNotify(gatt, characteristic, value));
        }

        /**
         * Before Android 13 only this form is called; the value is read at once.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Read here rather than in the posted task, so a later notification that updates the
            // same characteristic object cannot change this frame first.
            byte[] value = characteristic.getValue();
            mHandler.post(() -> handleNotify(gatt, characteristic, value));
        }
    };

    private void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A stale handle is closed and its event dropped; this is how callbacks from a replaced or
        // cancelled attempt are ignored.
        if (gatt != bluetoothGatt) {
            gatt.close();
            return;
        }
        bleLog("connection state " + newState + ", status " + status + ": " + connectMac);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            linkUp = true;
            bleConnectStatusListener.onBleConnected(connectMac, status);
            // If discovery cannot start, setup fails and the link is dropped.
            if (!gatt.discoverServices()) {
                characterFailed(gatt, CODE_SERVICE_NOT_FOUND);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The state before the drop chooses the event: an attempt that never got the link
            // reports onBleConnectFailed with the GATT status, and a live link that drops reports
            // onBleDisconnect.
            boolean wasUp = linkUp;
            closeGatt();
            if (wasUp) {
                bleConnectStatusListener.onBleDisconnect(connectMac);
            } else {
                bleConnectStatusListener.onBleConnectFailed(status);
            }
            scheduleReconnect();
        }
    }

    private void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != bluetoothGatt) {
            return;
        }
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        // A failed discovery is reported with its GATT status; a successful one missing the
        // service or a characteristic is reported as CODE_SERVICE_NOT_FOUND.
        if (status != BluetoothGatt.GATT_SUCCESS || write == null || notify == null) {
            characterFailed(gatt, status != BluetoothGatt.GATT_SUCCESS ? status : CODE_SERVICE_NOT_FOUND);
            return;
        }
        // Stored before the MTU request because onMtuChanged only continues when
        // notifyCharacteristic is set.
        writeCharacteristic = write;
        notifyCharacteristic = notify;
        // Frames can be longer than the default 20 bytes; notifications are enabled once the MTU
        // is agreed.
        if (!gatt.requestMtu(MTU)) {
            // The MTU request did not start, so notifications are enabled at the default MTU.
            enableNotify(gatt);
        }
    }

    private void handleDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Ignores descriptor writes after setup, such as those from appNotify, and writes for
        // other characteristics.
        if (gatt != bluetoothGatt || connected || descriptor.getCharacteristic() != notifyCharacteristic) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            characterFailed(gatt, status);
            return;
        }
        connected = true;
        // Reset on success, so a later drop gets the full retry budget again.
        reTryCount = 0;
        bleLog("ready: " + connectMac);
        bleConnectStatusListener.onCharacteristicConnected(connectMac, status);
    }

    private void handleNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt != bluetoothGatt) {
            return;
        }
        bleLog("receive " + characteristic.getUuid() + ": " + StringUtils.bytesToHex(value));
        // Called without a null check, so setAllMsgListener must be called before notifications
        // arrive; the same holds for the connection listener and connection events.
        allMsgListener.receiveMsg(new MsgBean(connectMac, characteristic.getUuid().toString(), value));
    }

    // ---------------------------------------------------------------- write

    /**
     * Writes one frame to the write characteristic. Frames are written one at a time in call order;
     * the listener gets the GATT status of the write (0 = success) or the failure code.
     */
    public void onWriteData(byte[] data, DeviceResponseListener listener) {
        // Rejected at once, not queued, while setup has not finished.
        if (!connected) {
            listener.onResponse(CODE_NOT_CONNECTED);
            return;
        }
        synchronized (writeQueue) {
            writeQueue.add(new WriteTask(data, listener));
        }
        // Starts the frame at once if nothing is in flight; otherwise it waits in the queue.
        writeNext();
    }

    private void writeNext() {
        WriteTask task;
        synchronized (writeQueue) {
            // At most one write is in flight; the next starts only from writeDone or a failed
            // start.
            if (currentWrite != null || writeQueue.isEmpty()) {
                return;
            }
            task = writeQueue.poll();
            currentWrite = task;
        }
        bleLog("write: " + StringUtils.bytesToHex(task.data));
        // Reported before the write starts, so sendMsg is also called for frames whose write then
        // fails to start.
        allMsgListener.sendMsg(new SendMsgBean(connectMac, task.data));
        int code = writeCharacteristic(task.data);
        // A write that did not start gets no onCharacteristicWrite, so the listener gets the
        // failure code here and the next frame is tried right away.
        if (code != BluetoothGatt.GATT_SUCCESS) {
            synchronized (writeQueue) {
                // Cleared only if it is still this task, since closeGatt on the main looper may
                // have cleared or replaced it meanwhile.
                if (currentWrite == task) {
                    currentWrite = null;
                }
            }
            task.listener.onResponse(code);
            writeNext();
        }
    }

    private int writeCharacteristic(byte[] data) {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (gatt == null || characteristic == null) {
            // The handle or characteristic has been cleared by closeGatt, so the frame fails with
            // CODE_NOT_CONNECTED.
            return CODE_NOT_CONNECTED;
        }
        return writeCharacteristic(gatt, characteristic, data);
    }

    /**
     * Starts a default-type write of data; GATT_SUCCESS (0) when it started, otherwise the failure code.
     */
    public static int writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Before Android 13 only a boolean comes back, mapped to GATT_SUCCESS or GATT_FAILURE.
        return gatt.writeCharacteristic(characteristic) ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE;
    }

    private void writeDone(int status) {
        WriteTask task;
        synchronized (writeQueue) {
            task = currentWrite;
            currentWrite = null;
        }
        // task is null when no write was outstanding, for example after closeGatt cleared it.
        if (task != null) {
            task.listener.onResponse(status);
        }
        writeNext();
    }

    /**
     * A queued frame and the listener that gets its result.
     */
    private static class WriteTask {
        private final byte[] data;
        private final DeviceResponseListener listener;

        private WriteTask(byte[] data, DeviceResponseListener listener) {
            this.data = data;
            this.listener = listener;
        }
    }

    // ---------------------------------------------------------------- helpers

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) getmContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * The LE scanner, or null while Bluetooth is off.
     */
    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = getAdapter();
        // The null check covers adapters that are missing or off, which getBluetoothLeScanner
        // could not serve.
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private static String scanPermission() {
        // Android 12 and later use BLUETOOTH_SCAN; older versions need fine location to scan.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
    }

    private static String connectPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH;
    }

    private boolean hasPermission(String permission) {
        // Checks the process's own pid and uid against the application context, so no Activity is
        // needed.
        return getmContext().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void bleLog(String msg) {
        Log.i(TAG, msg);
        yakLogToFile.bleLog(TAG, msg);
    }
}
