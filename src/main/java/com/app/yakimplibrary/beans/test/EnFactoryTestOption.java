package com.app.yakimplibrary.beans.test;

/**
 * 工厂测试命令选项
 */
public enum EnFactoryTestOption {
    // No caller names a factory test; none is defined.
    ;

    private final int commandType;

    public int getCommandType() {
        return commandType;
    }

    EnFactoryTestOption(int commandType) {
        this.commandType = commandType;
    }
}
