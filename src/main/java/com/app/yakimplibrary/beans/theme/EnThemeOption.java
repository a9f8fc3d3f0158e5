/*
 * Maps each watch-face command to the fixed int code that getCommandType returns, numbered 0x01 to
 * 0x03 in declaration order.
 */
package com.app.yakimplibrary.beans.theme;

/**
 * 表盘命令选项
 */
public enum EnThemeOption {

    /**
     * 表盘文件发送（.sty / .res）
     */
    ALL_THEMES(0x01),

    /**
     * 表盘信息读取
     */
    WATCH_THEME_OPTION(0x02),

    /**
     * 文件数据接收（中医原始数据）
     */
    SEND_FILE_DATA(0x03);

    private final int commandType;

    public int getCommandType() {
        return commandType;
    }

    EnThemeOption(int commandType) {
        this.commandType = commandType;
    }
}
