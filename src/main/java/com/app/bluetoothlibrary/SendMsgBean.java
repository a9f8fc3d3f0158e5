/*
 * Holds the MAC and bytes of a frame that writeNext reports to AllMsgListener.sendMsg before
 * starting its write; they are shown only through toString, as hex.
 */
package com.app.bluetoothlibrary;

/**
 * One frame written to the device.
 */
public class SendMsgBean {
    private String mac;
    private byte[] msg;

    public SendMsgBean(String mac, byte[] msg) {
        this.mac = mac;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SendMsgBean{" +
                "mac='" + mac + '\'' +
                ", msg=" + StringUtils.bytesToHex(msg) +
                '}';
    }
}
