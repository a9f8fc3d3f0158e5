/*
 * Keys that select which OTA implementation the cache and OtaManager hand out.
 */
package com.norlanix.otalibrary;

/**
 * 平台标识枚举
 */
public enum EnPlatform {
    HUI_DING,
    JU_XIN,
    FURUIKUN,
    YUAN_XIANG
}
