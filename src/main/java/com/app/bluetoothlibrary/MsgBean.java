/*
 * Carries the MAC, the notifying characteristic's UUID string and the raw bytes from handleNotify
 * to AllMsgListener.receiveMsg; only the bytes have a getter, and toString prints them as
 * upper-case hex.
 */
package com.app.bluetoothlibrary;

/**
 * One frame notified by the device.
 */
public class MsgBean {
    private String mac;
    private String uuid;
    private byte[] msg;

    public MsgBean(String mac, String uuid, byte[] msg) {
        this.mac = mac;
        this.uuid = uuid;
        this.msg = msg;
    }

    public byte[] getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MsgBean{" +
                "mac='" + mac + '\'' +
                ", uuid='" + uuid + '\'' +
                ", msg=" + StringUtils.bytesToHex(msg) +
                '}';
    }
}
