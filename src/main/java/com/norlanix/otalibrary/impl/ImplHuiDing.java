/*
 * Runs a firmware update through EasyDfu2, which needs only an input stream. The constructor
 * routes each DFU callback, after logging it, to the current InOtaStateListener. setOtaData stores
 * the stream, and startOta passes it to copy-mode DFU together with the context and connected
 * device from bzlOperateManager.
 */
package com.norlanix.otalibrary.impl;

import android.util.Log;

import com.goodix.ble.gr.toolbox.app.libfastdfu.DfuProgressCallback;
import com.goodix.ble.gr.toolbox.app.libfastdfu.EasyDfu2;
import com.norlanix.otalibrary.InOtaStateListener;

import java.io.InputStream;

/**
 * 汇定耳机平台Ota实现逻辑该平台ota升级仅需流对象
 */
public class ImplHuiDing extends ImplOtaBase {

  private static final String TAG = ImplHuiDing.class.getSimpleName();

  private final EasyDfu2 dfu2 = new EasyDfu2();

  public ImplHuiDing() {
    // The callbacks read the listener field each time instead of capturing it here, because the
    // listener is set on the cached instance after construction.
    dfu2.setListener(new DfuProgressCallback() {
      @Override
      public void onDfuStart() {
        Log.i(TAG, "onDfuStart: ");
        if(inOtaStateListener != null) {
          inOtaStateListener.otaStart();
        }
      }

      @Override
      public void onDfuProgress(int percent) {
        Log.i(TAG, "onDfuProgress: " + percent);
        if(inOtaStateListener != null) {
          inOtaStateListener.otaProgress(percent);
        }
      }

      @Override
      public void onDfuComplete() {
        Log.i(TAG, "onDfuComplete: ");
        if(inOtaStateListener != null) {
          inOtaStateListener.otaComplete();
        }
      }

      @Override
      public void onDfuError(String message, Error error) {
        Log.e(TAG, "onDfuError: " + message, error);
        if(inOtaStateListener != null) {
          // Errors always reach the listener with code 0 and the text of the Error object, not the
          // message argument.
          inOtaStateListener.otaError(0, error.getMessage());
        }
      }
    });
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

  @Override
  public void startOta() {
    Log.i(TAG, "startOta: ");
    // Without a stream nothing starts and the listener gets no callback; only a log entry with a
    // stack trace is written.
    if (otaInputStream != null) {
      // The last argument is the hex text 01090000 parsed to the int 0x01090000.
      dfu2.startDfuInCopyMode(
              bzlOperateManager.getmContext(),
              bzlOperateManager.getConnectDevice(),
              otaInputStream,
              Integer.valueOf("01090000", 16));
    } else {
      Log.e(TAG, "startOta: ",
              new Throwable("You should call setOtaData(@NonNull InputStream otaStreamData) before this operation!......."));
    }
  }
  /**
   * Same as startOta, except that the hex text 10a0000 is parsed instead, giving 0x010A0000.
   */
  public void startOta1() {
    Log.i(TAG, "startOta: copyAdress: 0x10a0000");
    if (otaInputStream != null) {
      dfu2.startDfuInCopyMode(
              bzlOperateManager.getmContext(),
              bzlOperateManager.getConnectDevice(),
              otaInputStream,
              Integer.valueOf("10a0000", 16));
    } else {
      Log.e(TAG, "startOta: ",
              new Throwable("You should call setOtaData(@NonNull InputStream otaStreamData) before this operation!......."));
    }
  }
}
