/*
 * Holds the screen brightness level read from the device, with the inherited commandType;
 * lightnessValue is a raw int with no range check here.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 屏幕亮度
 */
public class LightnessBean extends DataBeanBase {

    private int lightnessValue; //亮度等级

    public int getLightnessValue() {
        return lightnessValue;
    }

    @Override
    public String toString() {
        return "LightnessBean{" +
                "lightnessValue=" + lightnessValue +
                ", commandType=" + commandType +
                '}';
    }
}
