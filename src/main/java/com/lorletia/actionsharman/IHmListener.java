/*
 * Callbacks that report the device's version and the start, completion or failure of a firmware
 * update.
 */
package com.lorletia.actionsharman;

public interface IHmListener {
    void onGetVersion(byte[] swVersionData, String swVersion, int hwVersion);

    void beginOTA();

    /**
     * ota完成
     */
    void OTAFinish();

    /**
     * ota 失败
     */
    void OTAError();

}
