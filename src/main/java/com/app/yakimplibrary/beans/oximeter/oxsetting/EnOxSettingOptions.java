/*
 * Option codes start at 1 and are matched against a bean's commandType. DEVICE_INFO answers with
 * DeviceInfoResp, BATTERY with OxBatteryResp.
 */
package com.app.yakimplibrary.beans.oximeter.oxsetting;

/**
 * Oximeter setting options (request type 1).
 */
public enum EnOxSettingOptions {
    DEVICE_INFO(1),
    BATTERY(2);

    private final int commandType;

    EnOxSettingOptions(int commandType) {
        this.commandType = commandType;
    }

    public int getCommandType() {
        return commandType;
    }
}
