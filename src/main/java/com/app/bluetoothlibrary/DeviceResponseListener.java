package com.app.bluetoothlibrary;

/**
 * Result of one write: the GATT status (0 = success) or the code of the failed write request.
 */
public interface DeviceResponseListener {

    void onResponse(int code);
}
