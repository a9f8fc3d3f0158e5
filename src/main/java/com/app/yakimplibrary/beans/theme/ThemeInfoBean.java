/*
 * Describes the watch face as read from the device: the screen type, its width and height, and a
 * parameter string in paramIdStr, with the inherited commandType. The values are kept as raw ints
 * and a string, with no unit or range applied.
 */
package com.app.yakimplibrary.beans.theme;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 表盘信息
 */
public class ThemeInfoBean extends DataBeanBase {

    private int screenType; //屏幕类型
    private int width; //宽
    private int height; //高
    private String paramIdStr; //参数

    public int getScreenType() {
        return screenType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getParamIdStr() {
        return paramIdStr;
    }

    @Override
    public String toString() {
        return "ThemeInfoBean{" +
                "screenType=" + screenType +
                ", width=" + width +
                ", height=" + height +
                ", paramIdStr='" + paramIdStr + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
