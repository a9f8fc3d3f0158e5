// Stand-in for the Goodix fast DFU library's DfuProgressCallback, written from the app's call sites only.
package com.goodix.ble.gr.toolbox.app.libfastdfu;

public interface DfuProgressCallback {
    void onDfuStart();

    void onDfuProgress(int percent);

    void onDfuComplete();

    void onDfuError(String message, Error error);
}
