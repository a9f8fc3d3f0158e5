/*
 * Lists the setting command codes, written in hex, as enum constants and resolves a received code
 * back to its constant. Each constant passes its code to the constructor, which stores it in a
 * final field read by getCommandType. getOptionType finds a constant by scanning values() in
 * declaration order, so new constants are picked up with no other change. It returns null when no
 * constant carries the code.
 */
package com.app.yakimplibrary.beans.settings;

/**
 * 设置命令选项
 */
public enum EnSettingOption {

    /**
     * 软件版本
     */
    SOFTWARE_VERSION_NAME(0X02),

    /**
     * 支持功能返回
     */
    SUPPORTED_FEATURES(0X03),

    /**
     * 时间同步
     */
    TIME(0X04),

    /**
     * 用户资料
     */
    USERINFO(0X05),

    /**
     * 语言
     */
    LANGUAGE(0X06),

    /**
     * 电池电量
     */
    BATTERY_LEVEL(0X07),

    /**
     * 小时制
     */
    HOUR_FORMAT(0X08),

    /**
     * 抬手亮屏
     */
    LIGHT_UP_THE_SCREEN(0X09),

    /**
     * 勿扰模式
     */
    DND_MODE(0X0A),

    /**
     * 久坐提醒
     */
    SEDENTARY_REMINDER(0X0B),

    /**
     * 亮屏时间
     */
    SCREEN_ON_TIME(0X0C),

    /**
     * 亮度调节
     */
    BRILLIANCE_CONTROL(0X0D),

    /**
     * 换皮肤
     */
    TOPIC_SWITCHING(0X0E),

    /**
     * 运动目标
     */
    MOTION_TARGET(0X0F),

    /**
     * 闹钟提醒
     */
    ALARM_CLOCK(0X10),

    /**
     * 消息推送开关
     */
    MSG_PUSH_SWITCH(0X11),

    /**
     * 数据保留天数
     */
    DAYS_STORED(0X12),

    /**
     * 天气
     */
    WEATHER(0X13),

    /**
     * 女性健康
     */
    WOMEN_HEALTH(0X14),

    /**
     * 信息发送
     */
    MESSAGE_SEND(0X15),

    /**
     * 中医数据返回
     */
    TCM_REPORT(0X16),

    /**
     * 血压模型校准
     */
    BLOOD_PRESSURE_MODEL(0X17),

    /**
     *  自动心率采集配置
     */
    AUTOMATIC_HEART_RATE_COLLECTION_CONFIGURATION(0X18),

    /**
     *  自动血氧采集配置
     */
    AUTOMATIC_BLOOD_OXYGEN_COLLECTION_CONFIGURATION(0X19),

    /**
     *  自动静息血压采集配置
     */
    AUTOMATIC_BLOOD_PRESSURE_COLLECTION_CONFIGURATION(0X1A),

    /**
     *  自动温度采集配置
     */
    AUTOMATIC_TEMPERATURE_COLLECTION_CONFIGURATION(0X1B),

    /**
     *  自动室温采集配置
     */
    AUTOMATIC_ROOM_TEMPERATURE_COLLECTION_CONFIGURATION(0X1C),

    /**
     *  自动步数采集配置
     */
    AUTOMATIC_STEP_COLLECTION_CONFIGURATION(0X1D),

    /**
     *  自动睡眠采集配置
     */
    AUTOMATIC_SLEEP_COLLECTION_CONFIGURATION(0X1E),

    /**
     *  自动体能采集配置
     */
    AUTOMATIC_PHYSICAL_ACQUISITION_CONFIGURATION(0X1F),

    /**
     *  自动RRI间隔配置
     */
    AUTOMATIC_RRI_INTERVAL_CONFIGURATION(0X20),

    /**
     *  单位设定
     */
    UNIT_SETTING(0X21),

    /**
     *  健康检测与防丢失
     */
    HEALTH_DETECTION_VS_ANTI_LOST(0X22),

    /**
     * 设备UID
     */
    DEVICE_UID(0X2A),

    /**
     * 删除TCM数据
     */
    DELETE_TCM_DATA(0X2B),

    /**
     * 蓝牙广播配置
     */
    BLUETOOTH_BROADCAST_CONFIGURATION(0X30),

    /**
     * 联系人
     */
    CONTACTS(0X31),

    /**
     * 充电状态监控
     */
    CHARGE_STATUS(0X32),

    /**
     * 手表发来的SOS
     */
    SOS_FROM_WATCH(0x33),

    /**
     * 报警阈值设置
     */
    ALARM_THRESHOLD_SETTING(0X34),
    /**
     * 全局采集配置
     */
    GLOBAL_COLLECTION_CONFIGURATION(0X35),

    /**
     * BIA 检测结果推送时间设置
     */
    BIA_COLLECT_TIME_CONFIGURATION(0X36),
    /**
     * 睡眠结果推送
     */
    PHILIPS_SLEEP_RESULT(0x37),

    /**
     * 三星元数据
     */
    SAMSUNG_META_DATA(0X38),

    /**
     * samsung开关设置
     */
    SAMSUNG_SWITCH_SETTING(0X39),
    /**
     * 三星 BP6A WRITE
     */
    samsung_BP6A_WRITE(0X40),

    /**
     * 修改mac地址
     */
    MODIFY_MAC(0X41),


    /**
     *  提醒记录
     */
    REMINDER_HISTORY(0xA1);


    /**
     * Final and set once by the constructor, so a constant's code cannot change after the enum
     * loads.
     */
    private final int commandType;
    public int getCommandType() {
        return commandType;
    }

    EnSettingOption(int commandType) {
        this.commandType = commandType;
    }

    /**
     * Linear search over all constants. For 0x10 (16) it returns ALARM_CLOCK, and for 0xA1 (161)
     * it returns REMINDER_HISTORY. Codes with no constant, such as 0x01 or 0x23, fall through to
     * null. If two constants ever shared a code, the one declared first would be returned.
     */
    public static EnSettingOption getOptionType(int commandType) {
        for (EnSettingOption option : values()) {
            if (option.commandType == commandType) {
                return option;
            }
        }
        // There is no fallback constant here, unlike the data-sync lookup, so callers must check
        // for null before switching on the result or calling its methods.
        return null;
    }
}
