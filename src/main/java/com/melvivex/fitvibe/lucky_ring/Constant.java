/*
 * Groups string constants by data kind: cache file name and date, device info and battery, sports,
 * sleep, blood oxygen by mode, heart rate and ring functions. Each value is a distinct string, so
 * entries stored under these keys do not collide.
 */
package com.melvivex.fitvibe.lucky_ring;

/**
 * K6戒指数据缓存键常量类
 */
public class Constant {
    
    // 缓存文件名与缓存日期
    public static final String K6_CACHE_FILE = "k6_ring_cache";
    public static final String K6_CACHE_DATE = "k6_ring_cache_date";
    
    // 设备信息
    public static final String K6_DEVICE_INFO = "k6_device_info";           // 设备信息
    public static final String K6_DEVICE_BATTERY = "k6_device_battery";     // 电池电量
    
    // 运动数据
    public static final String K6_SPORTS = "k6_sports";                    // 运动数据列表
    
    
    /**
     * K6_SLEEP and K6_SLEEP2 are separate keys with different strings.
     */
    public static final String K6_SLEEP = "k6_sleep";
    public static final String K6_SLEEP2 = "k6_sleep2";
    // 血氧测量 - 自动模式
    public static final String K6_B02_AUTO = "k6_bo2_auto";                // 自动血氧数据列表
    
    // 血氧测量 - 手动模式
    public static final String K6_B02_MANU = "k6_bo2_manu";                // 手动血氧数据列表
    
    // 心率数据
    public static final String K6_HEART_LIST = "k6_heart_list";            // 心率数据列表
    public static final String K6_HEART_AUTO_LIST = "k6_heart_auto_list";  // 自动心率数据列表
    
    /**
     * The string is "k6_heart_auto", not "k6_heart_auto_single", so it differs from the list key
     * above only by lacking the "_list" suffix.
     */
    public static final String K6_HEART_AUTO_SINGLE = "k6_heart_auto"; // 自动单个心率数据
    
    // 数据缓存的功能字段
    public static final String K6_FUNCTIONS = "k6_ring_functions";          // 智能戒指的功能字段
    
}
