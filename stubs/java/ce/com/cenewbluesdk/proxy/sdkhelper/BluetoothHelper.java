// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
// The ring at the other end is SimRing; every event reaches the listeners on the main looper.
package ce.com.cenewbluesdk.proxy.sdkhelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import ce.com.cenewbluesdk.entity.MyBleDevice;
import ce.com.cenewbluesdk.proxy.interfaces.IK6AnalysiDevRcvDataManager;
import ce.com.cenewbluesdk.proxy.interfaces.IK6SendDataManager;
import ce.com.cenewbluesdk.proxy.interfaces.OnScanDevListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point: scanning, the link to one ring, and the managers for what is sent to and
 * received from it. Connection states on RCVD_BLUE_CONNECT_STATE_CHANGE: 0 disconnected,
 * 1 connected, 2 connecting.
 */
public class BluetoothHelper {

    static final String KEY_CONNECT_STATE = "RCVD_BLUE_CONNECT_STATE_CHANGE";

    private static BluetoothHelper instance;

    private Handler handler;
    private K6AnalysiDevRcvDataManager rcvDataManager;
    private K6SendDataManager sendDataManager;
    private SendBlueData sendBlueData;
    private Transfer transfer;
    private Persistent persistent;
    private Context scanContext;
    private OnScanDevListener scanDevListener;
    private final Object scanTask = new Object();
    private final Object connectTask = new Object();
    /** The ring being connected or connected, null when there is no link. */
    private SimRing ring;
    private int connectState;

    private BluetoothHelper() {
        init();
    }

    public static synchronized BluetoothHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothHelper();
        }
        return instance;
    }

    /**
     * Sets up fresh managers bound to the main looper: listeners added before are dropped and no
     * ring is linked.
     */
    public void init() {
        handler = new Handler(Looper.getMainLooper());
        rcvDataManager = new K6AnalysiDevRcvDataManager();
        sendDataManager = new K6SendDataManager();
        sendBlueData = new SendBlueData(this);
        transfer = new Transfer(this);
        ring = null;
        connectState = 0;
    }

    /**
     * Binds the SDK to the application; the persistent store lives in its SharedPreferences.
     */
    public void initProxy(Context context) {
        persistent = new Persistent(context);
    }

    public IK6AnalysiDevRcvDataManager getRcvDataManager() {
        return rcvDataManager;
    }

    public IK6SendDataManager getSendDataManager() {
        return sendDataManager;
    }

    public Persistent getPersistent() {
        return persistent;
    }

    public SendBlueData getSendBlueData() {
        return sendBlueData;
    }

    public Transfer getTransfer() {
        return transfer;
    }

    // the simulated ring sends nothing this switch would turn on or off
    public void setEnableGsDataTrans(boolean enable) {
    }

    /**
     * The listener must be set before startScan.
     */
    public void scanningDeviceInit(Context context, OnScanDevListener listener) {
        scanContext = context;
        scanDevListener = listener;
    }

    /**
     * Reports every ring in range, one after another, scanReportDelayMs apart.
     */
    public void startScan() {
        handler.removeCallbacksAndMessages(scanTask);
        List<MyBleDevice> found = new ArrayList<>();
        long delay = 0;
        for (SimRing r : SimRing.RINGS) {
            delay += SimRing.scanReportDelayMs;
            handler.postDelayed(() -> reportFound(r, found), scanTask, delay);
        }
    }

    public void stopScan() {
        handler.removeCallbacksAndMessages(scanTask);
    }

    private void reportFound(SimRing r, List<MyBleDevice> found) {
        BluetoothManager manager = (BluetoothManager) scanContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = manager.getAdapter().getRemoteDevice(r.mac);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(r.advertisement()), r.rssi,
                SystemClock.elapsedRealtimeNanos());
        MyBleDevice myBleDevice = new MyBleDevice(r.name, r.mac, r.rssi);
        found.add(myBleDevice);
        scanDevListener.onFindDev(result);
        scanDevListener.onFindDevList(result, new ArrayList<>(found), myBleDevice);
    }

    /**
     * Reports state 2 at once, then 1 after SimRing.connectDelayMs if a ring with this address is
     * in range, 0 otherwise.
     */
    public void connectDev(String mac, String name) {
        handler.removeCallbacksAndMessages(connectTask);
        unlinkRing();
        setConnectState(2);
        handler.postDelayed(() -> {
            ring = SimRing.find(mac);
            setConnectState(ring != null ? 1 : 0);
        }, connectTask, SimRing.connectDelayMs);
    }

    public boolean isConnectOk() {
        return connectState == 1;
    }

    public void disConnect() {
        handler.removeCallbacksAndMessages(connectTask);
        unlinkRing();
        if (connectState != 0) {
            setConnectState(0);
        }
    }

    /**
     * The ring acknowledges with RCVD_dealPairFinish_k6.
     */
    public void devicePairFinish(int finish) {
        if (connectedRing() != null) {
            post(null, 0, () -> rcvDataManager.deliver("RCVD_dealPairFinish_k6", finish));
        }
    }

    /** The linked ring, or null while not connected. */
    SimRing connectedRing() {
        return connectState == 1 ? ring : null;
    }

    /** The ring dropped the link from its side. */
    void linkLost(SimRing r) {
        if (ring == r && r != null) {
            disConnect();
        }
    }

    private void unlinkRing() {
        if (ring != null) {
            ring.cancelTasks();
            ring = null;
        }
    }

    private void setConnectState(int state) {
        connectState = state;
        post(null, 0, () -> rcvDataManager.deliver(KEY_CONNECT_STATE, state));
    }

    void post(Object token, long delayMs, Runnable task) {
        handler.postDelayed(task, token, delayMs);
    }

    void cancel(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /** Hands a payload to the receive manager's listeners; call on the main looper. */
    void deliver(String key, Object payload) {
        rcvDataManager.deliver(key, payload);
    }

    void deliverSendResult(String key, Object result) {
        sendDataManager.deliver(key, result);
    }
}
