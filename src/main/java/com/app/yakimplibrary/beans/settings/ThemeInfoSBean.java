/*
 * Holds the theme ID returned after a watch-face theme change; toString adds the inherited
 * commandType and deviceName to it.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 更换表盘主题回调bean
 */
public class ThemeInfoSBean extends DataBeanBase {

    private int themeId; //主题ID

    public int getThemeId() {
        return themeId;
    }

    @Override
    public String toString() {
        return "ThemeInfoSBean{" +
                "themeId=" + themeId +
                ", commandType=" + commandType +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
