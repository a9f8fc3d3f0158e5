/*
 * Gives each request mode a fixed int code, 0x00 to 0x03 in declaration order, returned by
 * getMode. The In*Option request methods take this enum as their mode argument.
 */
package com.app.yakimplibrary.impl;

/**
 * 请求方式；
 */
public enum EnRequestMode {
    /**
     * 默认（握手、控制初始化）
     */
    DEFAULT(0x00),
    /**
     * 读取
     */
    READ_DATA(0x01),
    /**
     * 写入
     */
    WRITE_DATA(0x02),
    /**
     * 应答设备发起的请求
     */
    RESP_TO_DEVICE(0x03);

    private final int mode;

    public int getMode() {
        return mode;
    }

    EnRequestMode(int mode) {
        this.mode = mode;
    }
}
