/*
 * Holds the device name and software version strings with the inherited commandType. Both getters
 * return null until the fields are filled from outside, and toString prints the two strings
 * quoted.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 设备名称与软件版本
 */
public class NameVersionBean extends DataBeanBase {

    private String name; //设备名称
    private String version; //软件版本

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "NameVersionBean{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
