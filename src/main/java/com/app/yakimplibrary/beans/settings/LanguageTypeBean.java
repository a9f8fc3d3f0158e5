/*
 * Holds the device language as a numeric languageCode plus the inherited commandType; the code
 * passes through as an int with no mapping here.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 语言
 */
public class LanguageTypeBean extends DataBeanBase {

    private int languageCode; //语言代码

    public int getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        return "LanguageTypeBean{" +
                "languageCode=" + languageCode +
                ", commandType=" + commandType +
                '}';
    }
}
