/*
 * Maps a device's reported name to a device type by exact text match, falling back to UNKNOWN when
 * nothing matches.
 */
package com.melvivex.fitvibe.bean;

public enum EnumConnectDevice {
    //如下顺序固定,不要上下移动
    A6("A6"),
    A9("A9"),
    W38("W38"),
    BOND_DH("BOND_DH"),
    YAK_BOND("BOND"),
    YAK_WATCH_BOUND("WATCH-BOND"),
    YAKA6("YAKA6"),
    YAK_YAKALPHA("Alpha"),
    YAK_WATCH_W51_1("W51"),
    YAK_WATCH_W51_2("YAK-W51"),
    YAK_WATCH_W51_3("YAK W51"),
    YAK_WATCH_W53_1("W53"),
    YAK_WATCH_W53_2("YAK-W53"),
    YAK_WATCH_W53_3("YAK W53"),
    YAK_WATCH_W53A_1("W53A"),
    YAK_WATCH_W53A_2("YAK W53A"),
    HK_SOUL_PULSE("Soul Pulse"),
    YAK_WATCH_W53A_3("YAK-W53A"),
    YAK_WATCH_W37("YAK-W37"),
    YAK_WATCH_W58("W58"),
    YAK_WATCH_W58_1("YAK W58"),
    YAK_WATCH_W58_2("YAK-W58"),
    YAK_TIUMNCO("Tiumnco"),
    YAK_WATCH_W68("W68"),
    YAK_WATCH_W68_1("YAK-W68"),
    YAK_WATCH_W68_2("Watch2Care"),

    UNKNOWN(""),
    ;

    /**
     * The exact text a device name must equal after trimming; several constants share one model
     * under different spellings.
     */
    final String name;

    EnumConnectDevice(String name) {
        this.name = name;
    }

    /**
     * Trims the input, then compares it case-sensitively against each constant in declaration
     * order and returns the first match. For example, " YAK-W51 " gives YAK_WATCH_W51_2, while
     * "yak-w51" matches nothing and gives UNKNOWN. A null deviceName throws NullPointerException.
     */
    public static EnumConnectDevice getType(String deviceName) {
        for (EnumConnectDevice device : EnumConnectDevice.values()) {
            if (device.name.equals(deviceName.trim())) {
                return device;
            }
        }
        return UNKNOWN;
    }
}
