/*
 * Holds a phone-call control code sent by the device and maps it to a call-option enum.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

public class ConPhoneCallControlResp extends DataBeanBase {

    //数据类型 (0x00：开启通话；0x01：接听；0x02：拒绝；0x03：静音；0x04：取消静音)
    private int phoneOptionType;

    /**
     * The switch below maps only codes 0 to 4, to CALL, ANSWER, REJECT, MUTE and UNMUTE. HANGUP,
     * HOLD, UNHOLD and SWAP are never returned.
     */
    public enum EnumPhoneOptionType {
        PHONE_OPTION_TYPE_CALL,
        PHONE_OPTION_TYPE_HANGUP,
        PHONE_OPTION_TYPE_HOLD,
        PHONE_OPTION_TYPE_UNHOLD,
        PHONE_OPTION_TYPE_MUTE,
        PHONE_OPTION_TYPE_UNMUTE,
        PHONE_OPTION_TYPE_REJECT,
        PHONE_OPTION_TYPE_ANSWER,
        PHONE_OPTION_TYPE_SWAP,
        Unkown
    }

    public int getPhoneOptionType() {
        return phoneOptionType;
    }

    public EnumPhoneOptionType getEnumPhoneOptionType() {
        EnumPhoneOptionType typeEn;
        // Any code outside 0 to 4, e.g. 5 or -1, maps to Unkown rather than throwing.
        switch (phoneOptionType) {
            case 0:
                typeEn = EnumPhoneOptionType.PHONE_OPTION_TYPE_CALL;
                break;
            case 1:
                typeEn = EnumPhoneOptionType.PHONE_OPTION_TYPE_ANSWER;
                break;
            case 2:
                typeEn = EnumPhoneOptionType.PHONE_OPTION_TYPE_REJECT;
                break;
            case 3:
                typeEn = EnumPhoneOptionType.PHONE_OPTION_TYPE_MUTE;
                break;
            case 4:
                typeEn = EnumPhoneOptionType.PHONE_OPTION_TYPE_UNMUTE;
                break;
            default:
                typeEn = EnumPhoneOptionType.Unkown;
                break;
        }
        return typeEn;
    }

    @Override
    public String toString() {
        return null;
    }
}
