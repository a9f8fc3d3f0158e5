/*
 * Request-type-0 codes 1 to 4. Each is answered by its own bean: ClearDataOxResp, PowerOffResp,
 * RebootResp and ResetDeviceResp.
 */
package com.app.yakimplibrary.beans.oximeter.system;

/**
 * Oximeter system options (request type 0).
 */
public enum EnSystemOptions {
    CLEAR_DATA(1),
    POWER_OFF(2),
    REBOOT(3),
    RESET_DEVICE(4);

    private final int commandType;

    EnSystemOptions(int commandType) {
        this.commandType = commandType;
    }

    public int getCommandType() {
        return commandType;
    }
}
