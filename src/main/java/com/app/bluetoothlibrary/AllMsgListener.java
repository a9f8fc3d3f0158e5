package com.app.bluetoothlibrary;

/**
 * Receives every frame going to and coming from the connected device.
 */
public interface AllMsgListener {

    /**
     * A frame handed to the write characteristic.
     */
    void sendMsg(SendMsgBean sendMsgBean);

    /**
     * A frame the device notified.
     */
    void receiveMsg(MsgBean msgBean);
}
