/*
 * Holds how long the screen stays on as a raw onTimeLength int, with the inherited commandType; no
 * unit or range is applied in this class.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 亮屏时间
 */
public class ScreenOnTimeBean extends DataBeanBase {

    private int onTimeLength; //亮屏时长

    public int getOnTimeLength() {
        return onTimeLength;
    }

    @Override
    public String toString() {
        return "ScreenOnTimeBean{" +
                "onTimeLength=" + onTimeLength +
                ", commandType=" + commandType +
                '}';
    }
}
