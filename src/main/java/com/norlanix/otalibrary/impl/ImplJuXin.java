/*
 * Upgrades a device over BLE with the Actions libraries and takes the firmware as a file path.
 * setMacAndInit builds the BLE connector and starts a timer that keeps retrying the connection to
 * the MAC. Once the services connect, the timer stops, an OTAManager is built and, after a 1.5 s
 * pause, it is told to load the file and prepare. Status callbacks drive the rest: PREPARED starts
 * the upgrade, TRANSFERRED reports 100 and completion, and UNKNOWN reports an error, with the last
 * two releasing the connection. For this reason setOtaData(String) must run before the services
 * connect.
 */
package com.norlanix.otalibrary.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.actions.aticonsota.OTAManager;
import com.actions.aticonsota.OtaStatus;
import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.util.RemoteStatus;
import com.app.bluetoothlibrary.ContextProvider;
import com.app.bluetoothlibrary.GlobalContextProvider;
import com.lorletia.actionsharman.JBLOtaManager;
import com.norlanix.otalibrary.InOtaStateListener;
import com.norlanix.otalibrary.impl.furuikun.InFuOtaListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 聚信耳机
 * 注意：该平台ota以文件路径形式传入升级文件！
 */
public class ImplJuXin extends ImplOtaBase {

  private static final String TAG = ImplJuXin.class.getSimpleName();

  private BluetoothDevice mDeviceConnected;
  private BluetoothGatt mGatt;
  private IBluzDevice mBluzConnector;
  private OTAManager mOTAManager;

  private int tryCount = 0;
  /**
   * Tick at which retrying stops and error 10001 is reported; because tryCount starts at 0, this
   * gives 19 connection attempts.
   */
  private int maxRetryCount = 20;
  private String mac;
  private String otaFile;

  private Timer timer;
  private TimerTask timerTask;
  /**
   * Last status from OTAManager. It is recorded before being handled so otaStart can check it, and
   * it is reset to STATE_IDLE when the recorded device drops.
   */
  private OtaStatus mOTAStatus = OtaStatus.STATE_IDLE;

  // 原版UUID
  private static final String BLE_UUID_SERVICE = "e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1";
  private static final String BLE_UUID_SERVICE_READ = "e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1";
  private static final String BLE_UUID_SERVICE_WRITE = "e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1";

  /**
   * Puts the three UUIDs into a map under fixed key names and starts retrying at once, so mac must
   * already be set, as setMacAndInit does.
   */
  private void initBluzDevice() {
    mBluzConnector = BluzDeviceFactory.getDevice(ContextProvider.get().getContext(), "BLE");
    HashMap<String, UUID> map = new HashMap<>();
    map.put("keyServiceUUID", UUID.fromString(BLE_UUID_SERVICE));
    map.put("keyReadCharacteristicUUID", UUID.fromString(BLE_UUID_SERVICE_READ));
    map.put("keyWriteCharacteristicUUID", UUID.fromString(BLE_UUID_SERVICE_WRITE));
    mBluzConnector.setUUID(map);
    mBluzConnector.setOnConnectionListener(mOnConnectionListener);
    mBluzConnector.setOnConnectStateListener(new IBluzDevice.OnConnectStateListener() {
      @Override
      public void onConnectSuccess(BluetoothGatt gatt) {
        // Keeps the GATT handle and starts service discovery on it.
        mGatt = gatt;
        mGatt.discoverServices();
      }

      @Override
      public void onConnectSuccess(BluetoothDevice device) {
        Log.i(TAG, "onConnectSuccess: ");
      }

      @Override
      public void onEdrConnectSuccess(BluetoothGatt gatt) {
        Log.i(TAG, "onEdrConnectSuccess: ");
      }

      @Override
      public void onConnectFail() {
        Log.i(TAG, "onConnectFail: ");
      }
    });
    mBluzConnector.setOnServiceConnectListener(new IBluzDevice.OnServiceConnectListener() {
      @Override
      public void onServiceConnected() {
        // Stops retrying before the OTAManager is built, so the timer makes no further connect
        // calls.
        releaseTimer();
        mBluzConnector.cancelDiscovery();
        initOTAManager();

        try {
          // Blocks this callback's thread for 1.5 s before loading otaFile and preparing; any
          // exception thrown here is only logged, and no error reaches the listener.
          Thread.sleep(1500);
          mOTAManager.setOTAFile(otaFile);
          mOTAManager.prepare();
        } catch (Exception e) {
          e.printStackTrace();
          Log.e(TAG, "sleep ble:" + e);
        }
      }

      @Override
      public void onServiceConnectFail() {
      }
    });

    startRetryTimer();
  }

  /**
   * getRemoteDevice throws IllegalArgumentException unless mac is a valid Bluetooth address; this
   * method runs on the Timer's thread.
   */
  private void connectOtaDevice() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
    mBluzConnector.connect(device);
  }

  /**
   * Runs the task at once and then every 3000 ms. Trace: ticks 1 to 19 (0 s to 54 s) each try to
   * connect, and tick 20 at 57 s reports error 10001 and stops the timer.
   */
  private void startRetryTimer() {
    if (timer == null) {
      timer = new Timer();
    }
    if (timerTask == null) {
      timerTask = new TimerTask() {
        @Override
        public void run() {
          tryCount++;
          if (tryCount < maxRetryCount) {
            connectOtaDevice();
          } else {
            if(inOtaStateListener != null) {
              inOtaStateListener.otaError(10001, "ota no response restart your device and retry.");
            }
            releaseTimer();
          }
        }
      };
    }
    timer.scheduleAtFixedRate(timerTask, 0, 3000);
  }

  /**
   * Both fields are nulled because a cancelled Timer or TimerTask cannot be scheduled again, so
   * startRetryTimer builds fresh ones; tryCount returns to 0 for the next run.
   */
  private void releaseTimer() {
    if (timer != null) {
      timer.cancel();
    }
    if (timerTask != null) {
      timerTask.cancel();
    }
    timer = null;
    timerTask = null;
    tryCount = 0;
  }


  private OTAManager.OTAListener otaListener = new OTAManager.OTAListener() {
    @Override
    public void onStatus(OtaStatus otaStatus) {
      // Stored first so that otaStart, called from the PREPARED branch, sees STATE_PREPARED.
      mOTAStatus = otaStatus;
      switch (otaStatus) {
        case STATE_PREPARING:
          Log.i(TAG, "onStatus: STATE_PREPARING:" + otaStatus);
          if(inOtaStateListener != null) {
            inOtaStateListener.otaStart();
          }
          break;
        case STATE_PREPARED:
          // 执行升级
          Log.i(TAG, "onStatus: STATE_PREPARED: " + otaStatus);
          otaStart();
          break;
        case STATE_UNKNOWN:
          Log.i(TAG, "onStatus: STATE_UNKNOWN:" + otaStatus);
          if(inOtaStateListener != null) {
            // The error code passed is the enum ordinal of STATE_UNKNOWN.
            inOtaStateListener.otaError(otaStatus.ordinal(), "ota error");
          }
          release();
          break;
        case STATE_IDLE:
          Log.i(TAG, "onStatus: STATE_IDLE:" + otaStatus);
          break;
        case STATE_TRANSFERRING:
          Log.i(TAG, "onStatus: " + otaStatus);
          break;
        case STATE_TRANSFERRED:
          Log.i(TAG, "STATE_TRANSFERRED: " + "done");
          if(inOtaStateListener != null) {
            inOtaStateListener.otaProgress(100);
          }
          if(inOtaStateListener != null) {
            inOtaStateListener.otaComplete();
          }
          release();
          break;
        default:
          break;
      }
    }

    @Override
    public void onAudioDataReceived(int encodeType, int numberOfChannel, byte[] data) {
      Log.i(TAG, "onAudioDataReceived: " + encodeType + "," + numberOfChannel + ", " + data.length);
    }

    @Override
    public void onRemoteStatusReceived(RemoteStatus remoteStatus) {
      Log.i(TAG, "onRemoteStatusReceived: " + remoteStatus.versionName);
    }

    @Override
    public void onProgress(int completed, int total) {
      // The percent is truncated toward zero: 37 of 120 gives 30.83, reported as 30. With total 0
      // the double division yields NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
      int progress = (int) ((completed / (double) total) * 100.0d);
      Log.i(TAG, "onProgress: " + completed + "," + total + ", " + progress);
      if(inOtaStateListener != null) {
        inOtaStateListener.otaProgress(progress);
      }
    }

    @Override
    public void onError(int i, String error) {
      Log.i(TAG, "onError: " + error);
      if(inOtaStateListener != null) {
        inOtaStateListener.otaError(i, error);
      }
    }

    @Override
    public void onWriteBytes(int bytes) {
      Log.i(TAG, "onWriteBytes: " + bytes);
    }
  };


  /**
   * Wraps the connector's IO in a new OTAManager wired to otaListener and enables the connector if
   * it is off.
   */
  private void initOTAManager() {
    mOTAManager = new OTAManager(GlobalContextProvider.mContext, mBluzConnector.getIO());
    mOTAManager.setOTAListener(otaListener);

    if (!mBluzConnector.isEnabled()) {
      mBluzConnector.enable();
    }
  }

  private void startFinally() {
    JBLOtaManager manager = new JBLOtaManager(GlobalContextProvider.mContext, mBluzConnector.getIO());
    manager.setOTAFile(otaFile);
    mOTAManager.upgrade();
  }

  /**
   * Reached from the PREPARED status, where it starts the upgrade. During a transfer it instead
   * cancels and disconnects, and in any other status it only logs an error.
   */
  private void otaStart() {
    if (mOTAStatus == OtaStatus.STATE_PREPARED) {
      startFinally();
    } else if (mOTAStatus == OtaStatus.STATE_TRANSFERRING) {
      mOTAManager.cancel();
      mBluzConnector.disconnect(mDeviceConnected);
    } else {
      Log.e(TAG, "otaStart: ", new Exception("状态异常，请按顺序执行！"));
    }
  }

  @Override
  public ImplOtaBase setInOtaStateListener(InOtaStateListener inOtaStateListener) {
    super.initOtaStateListener(inOtaStateListener);
    return this;
  }

  @Override
  public ImplOtaBase setOtaData(InputStream otaInputStream) {
    this.otaInputStream = otaInputStream;
    return this;
  }

  /**
   * 该平台以文件路径形式下发
   */
  public ImplOtaBase setOtaData(String otaFile) {
    // OTAManager receives this path, both in onServiceConnected and in startOta.
    this.otaFile = otaFile;
    return this;
  }

  @Override
  public void startOta() {
    // new Handler() binds to the calling thread's Looper, so startOta must run on a thread that
    // has one, and the prepare runs 1 s later. If the services have not connected yet, mOTAManager
    // is null and the exception is caught and printed.
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        try {
          mOTAManager.setOTAFile(otaFile);
          mOTAManager.prepare();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    handler.postDelayed(runnable, 1000);
  }


  /**
   * Does nothing until an OTAManager exists. Otherwise it closes notifications, disconnects the
   * recorded device, then cancels and releases the manager.
   */
  public void release() {
    if (mOTAManager != null) {
      mBluzConnector.closeNotify();
      mBluzConnector.disconnect(mDeviceConnected);
      mOTAManager.cancel();
      mOTAManager.release();
    }
  }

  /**
   * Must be called with the device MAC before any other method, since it creates the connector
   * that every other method uses.
   */
  public ImplOtaBase setMacAndInit(String mac) {
    this.mac = mac;
    initBluzDevice();
    return this;
  }

  private IBluzDevice.OnConnectionListener mOnConnectionListener = new IBluzDevice.OnConnectionListener() {
    @Override
    public void onConnected(BluetoothDevice device) {
      // Recorded so that release and otaStart can disconnect this device.
      mDeviceConnected = device;
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
      Log.v(TAG, "onDisconnected: " + (device == null ? "device null" : device.getName()));
      // Tears down the connector and drops the OTAManager; the status resets only when the lost
      // device is the recorded one.
      mBluzConnector.disconnect(device);
      mBluzConnector.release();

      if (mOTAManager != null) {
        mOTAManager = null;
      }
      if (mDeviceConnected != null && mDeviceConnected.equals(device)) {
        mDeviceConnected = null;
        mOTAStatus = OtaStatus.STATE_IDLE;
      }
      // The registered listener must implement InFuOtaListener here, otherwise the cast throws
      // ClassCastException.
      if(inOtaStateListener != null) {
        ((InFuOtaListener) inOtaStateListener).otaDisconnect();
      }
      // 断开后主动释放
      release();
    }
  };
}
