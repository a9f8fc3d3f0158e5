package com.app.yakimplibrary.beans;

/**
 * 协议功能类型；
 */
public enum EnFunctionType {
    /**
     * Distinct from 0xA1, the handshake's function type (BaseManger).
     */
    SETTING(0x01),
    CONTROL(0x02),
    DATA_SYNC(0x03),
    WATCH_THEME(0x04),
    FACTORY_TEST(0x05);

    private final int functionType;

    public int getFunctionType() {
        return functionType;
    }

    EnFunctionType(int functionType) {
        this.functionType = functionType;
    }
}
