/*
 * Maps integer data-sync command codes to enum constants and back. Each constant passes its code
 * to the constructor, getCommandType reads it out, and the static getEnDataOption turns a received
 * code into its constant with a switch. Code 5 has no constant. UNKNOWN, with code 0, is the
 * fallback for any code the switch does not list.
 */
package com.app.yakimplibrary.beans.datasync;

/**
 * 数据同步命令
 */
public enum EnDataSyncOption {

    /**
     * 当日数据总和同步 参数：当日数据总和。
     */
    SYNCHRONIZE_ACTIVITY_TOTAL_DATA(1),
    /**
     * 同步健康数据实时数据 参考参数总表
     */
    SYNCHRONIZE_CURRENT_HEALTH_DATA(2),
    /**
     * 同步睡眠数据（7点）
     */
    SYNCHRONIZED_SLEEP_OUTCOME(3),
    /**
     * 心率报告数据同步
     */
    SYNCHRONOUS_HEART_RATE_REPORT_DATA(4),

    /**
     * 运动数据同步
     */
    SYNCHRONOUS_SPORTS_DATA(6),
    /**
     * 同步心率曲线（0点）
     */
    SYNCHRONOUS_HEART_RATE_DATA(7),
    /**
     * 血氧同步  参数参考参数总表
     */
    SYNCHRONIZE_BLOOD_OXYGEN_DATA(8),


    /**
     * 体温同步
     */
    SYNCHRONIZED_TEMPERATURE_DATA(9),
    /**
     * 记步详细数据同步
     */
    SYNCHRONIZE_STEP_DATA(10),
    /**
     * 睡眠详细同步，参数参考参数总表
     */
    SYNCHRONIZED_SLEEP_DATA(11),
    /**
     * 血压数据同步
     */
    SYNCHRONIZED_BLOOD_PRESSURE_DATA(12),
    /**
     * 室温数据同步  参数请见参数总表
     */
    SYNCHRONOUS_ROOM_TEMPERATURE_DATA(13),
    /**
     * 运动数据同步
     */
    SYNCHRONIZE_MOTION_DATA(14),

    /**
     * RRI数据同步，参数参考参数总表
     */
    SYNCHRONIZE_RRI_DATA(15),

    /**
     * 呼吸率同步
     */
    SYNCHRONIZE_RESPIRATORY_RATE_DATA(16),


    /**
     * 数据同步 自定义心率
     */
    SYNCHRONIZE_CUS_HEART_DATA(17),


    /**
     * 三星数据同步
     */
    SYNCHRONIZE_HEALTH_DATA_SAMSUNG(18),

    /**
     * 生物阻抗信息使用samsung
     */
    SYNCHRONIZE_BIA_HISTORY_DATA_SAMSUNG(19),


    /**
     * 同步每30分钟步数、卡路里、距离，参数参考参数总表
     */
    SYNCHRONIZE_ACTIVITY_RECORDS_DATA(20),



    /**
     * Fallback constant: getEnDataOption returns it for 0, 5, negative numbers and anything above
     * 20, since all of those reach the default branch.
     */
    UNKNOWN(0);

    /**
     * The only constructor overwrites this initializer, so each constant holds the code given in
     * its declaration.
     */
    private int commandType = 0;

    public int getCommandType() {
        return commandType;
    }

    EnDataSyncOption(int commandType) {
        this.commandType = commandType;
    }

    /**
     * The lookup is a hand-written switch, not a scan of values(), so a constant added to the enum
     * is not found here until a matching case is added; until then its code comes back as UNKNOWN.
     * For example 20 returns SYNCHRONIZE_ACTIVITY_RECORDS_DATA, while 5 returns UNKNOWN.
     */
    public static EnDataSyncOption getEnDataOption(int commandType) {
        switch (commandType) {
            case 1:
                return SYNCHRONIZE_ACTIVITY_TOTAL_DATA;
            case 2:
                return SYNCHRONIZE_CURRENT_HEALTH_DATA;
            case 3:
                return SYNCHRONIZED_SLEEP_OUTCOME;
            case 4:
                return SYNCHRONOUS_HEART_RATE_REPORT_DATA;
            case 6:
                return SYNCHRONOUS_SPORTS_DATA;
            case 7:
                return SYNCHRONOUS_HEART_RATE_DATA;
            case 8:
                return SYNCHRONIZE_BLOOD_OXYGEN_DATA;
            case 9:
                return SYNCHRONIZED_TEMPERATURE_DATA;
            case 10:
                return SYNCHRONIZE_STEP_DATA;
            case 11:
                return SYNCHRONIZED_SLEEP_DATA;
            case 12:
                return SYNCHRONIZED_BLOOD_PRESSURE_DATA;
            case 13:
                return SYNCHRONOUS_ROOM_TEMPERATURE_DATA;
            case 14:
                return SYNCHRONIZE_MOTION_DATA;
            case 15:
                return SYNCHRONIZE_RRI_DATA;
            case 16:
                return SYNCHRONIZE_RESPIRATORY_RATE_DATA;

            case 17:
                return SYNCHRONIZE_CUS_HEART_DATA;

            case 18:
                return SYNCHRONIZE_HEALTH_DATA_SAMSUNG;
            case 19:
                return SYNCHRONIZE_BIA_HISTORY_DATA_SAMSUNG;

            case 20:
                return SYNCHRONIZE_ACTIVITY_RECORDS_DATA;

            default:
                return UNKNOWN;
        }
    }

}
