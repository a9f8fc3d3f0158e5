/*
 * Lists device control commands, each paired with the numeric command type used to identify it.
 */
package com.app.yakimplibrary.beans.control;

/**
 * 设备控制的枚举
 */
public enum EnControlOption {
    CONTROL_INI(0x00),
    SYSTEMS_CONTROL(0x01),
    UNBIND_DEVICE(0x02),
    CLEAR_HISTORY(0x03),
    FIND_WATCH(0x04),
    FIND_PHONE(0x05),
    TAKE_PICTURE(0x06),
    HEART_ALERT(0x07),
    SOS_CONTROL(0x08),
    CONTROL_SPORT(0x09),

    /**
     * These come before 0x0a to 0x0f, so ordinal() does not match the code. For example
     * CONTROLLED_HEART_RATE_ACQUISITION has ordinal 12 but code 0x0a, which is 10.
     */
    ECG_COLLECTION_UPLOAD(0x10),
    CONTROL_ECG_COLLECTION(0x11),

    //以下为带反馈的控制类型
    CONTROLLED_HEART_RATE_ACQUISITION(0x0a),
    CONTROL_BLOOD_OXYGEN_COLLECTION(0x0b),
    CONTROLLED_BLOOD_PRESSURE_COLLECTION(0x0c),
    TEMPERATURE_ACQUISITION_CONTROL(0x0d),
    CONTROLLED_ROOM_TEMPERATURE_ACQUISITION(0x0e),
    CONTROLLED_RRI_COLLECTION(0x0f),

    //Samsung交互命令
    ECG_COLLECTION_SAMSUNG(0x14),
    ECG_DATA_TRANSMISSION_SAMSUNG(0x15),
    TEMPERATURE_COLLECTION_SAMSUNG(0x16),
    PPG_COLLECTION_SAMSUNG(0x17),
    PPG_TRANSMISSION_SAMSUNG(0x18),
    BIA_CALIBRATION_SAMSUNG(0x19),
    CON_RESPIRATION_RATE_COLLECTION(0x20),
    MUSIC_CONTROL(0x21),
    CON_PHONE_STATE(0x22),
    /**
     * Listed after 0x20 to 0x22, so values() does not run in ascending code order either.
     */
    BIA_CALIBRATION_DATA_SAMSUNG(0x1A),
    BIA_USER_DATA_SAMSUNG(0x1B),
    BIA_CONTROL_SAMSUNG(0x1C),
    BIA_DATA_UPLOAD_SAMSUNG(0x1D),
    TEMP_PT_SAMSUNG(0x1E),
    ;
    private final int commandType;

    /**
     * This, not ordinal(), gives the command code because the declaration order is not numeric.
     */
    public int getCommandType() {
        return commandType;
    }

    EnControlOption(int commandType) {
        this.commandType = commandType;
    }
}
