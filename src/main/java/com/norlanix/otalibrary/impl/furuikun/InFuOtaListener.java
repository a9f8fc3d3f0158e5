package com.norlanix.otalibrary.impl.furuikun;

import com.norlanix.otalibrary.InOtaStateListener;

/**
 * OTA listener with the link events of the platforms that connect to the device themselves.
 */
public interface InFuOtaListener extends InOtaStateListener {

    // the OTA link is up
    void otaConnected();

    // the OTA link dropped
    void otaDisconnect();
}
