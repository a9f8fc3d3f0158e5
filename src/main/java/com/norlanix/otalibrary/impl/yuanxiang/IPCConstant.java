package com.norlanix.otalibrary.impl.yuanxiang;

/**
 * Flags shared by the GATT callbacks (binder thread) and PxiBleOTAexecuter (worker thread).
 */
public class IPCConstant {

    public static final String UI_BLE_STATUS_TEXT_FIND_SERVICE = "PXI BLE OTA service found";
    public static final int OTA_SPEC_CHECK_OK = 1;

    // keep the link for a reconnect instead of closing it on disconnect
    public static volatile boolean reconnect;
    public static volatile String address;
    public static volatile boolean ota_handler_add;
    // the next onMtuChanged starts one run
    public static volatile boolean ota_trigger_mtu_req;
    // the retransmit characteristic (FF02) exists
    public static volatile boolean OTA_New_Flow;
    public static volatile int spec_check_result;
    // CRC16 the device reported with its last 0x17 notification
    public static volatile int crc;
    public static volatile boolean notify_prn;
    public static volatile boolean notify_upgrade;
    public static volatile boolean notify_upgrade_success;
    public static volatile boolean notify_obj_create;
    public static volatile boolean descriptor_write_done;
    public static volatile boolean ota_retransmit;
    public static volatile boolean ota_exit_loop;
}
