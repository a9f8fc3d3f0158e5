// Stand-in for the Actions OTA SDK's OtaStatus, written from the app's call sites only.
package com.actions.aticonsota;

public enum OtaStatus {
    STATE_IDLE,
    STATE_PREPARING,
    STATE_PREPARED,
    STATE_TRANSFERRING,
    STATE_TRANSFERRED,
    // the device refused the image; its ordinal (5) is the error code ImplJuXin reports
    STATE_UNKNOWN
}
