package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Camera key event from the watch (TAKE_PICTURE).
 */
public class ConTakePictureBean extends DataBeanBase {

    private int optionCode; // camera action code

    public int getOptionCode() {
        return optionCode;
    }

    @Override
    public String toString() {
        return "ConTakePictureBean{" +
                "optionCode=" + optionCode +
                ", commandType=" + commandType +
                '}';
    }
}
