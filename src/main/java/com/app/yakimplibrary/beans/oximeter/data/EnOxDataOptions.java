package com.app.yakimplibrary.beans.oximeter.data;

/**
 * Oximeter data options (request type 2).
 */
public enum EnOxDataOptions {
    // live values, answered with AutoUploadResp
    AUTO_UPLOAD(1),
    // pulse wave, answered with AutoWaveDataResp
    WAVE_DATA(2);

    private final int commandType;

    EnOxDataOptions(int commandType) {
        this.commandType = commandType;
    }

    public int getCommandType() {
        return commandType;
    }
}
