/*
 * Lists the factory-test commands; each constant carries the fixed int code that getCommandType
 * returns.
 */
package com.app.yakimplibrary.beans.test;

/**
 * 工厂测试命令选项
 */
public enum EnFactoryTestOption {
    /**
     * Vibration motor test.
     */
    VIBRATION(0x01);

    private final int commandType;

    public int getCommandType() {
        return commandType;
    }

    EnFactoryTestOption(int commandType) {
        this.commandType = commandType;
    }
}
