/*
 * Holds the reply to an automatic-collection setting as a type value and a time value; toString
 * adds the inherited commandType to both.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 自动采集设置 回调信息
 */
public class SgAutoCollectCoBean extends DataBeanBase {

    private int type; //获取的类型
    private int time;//时间


    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }


    @Override
    public String toString() {
        return "SgAutoCollectCoBean{" +
                "type=" + type +
                ", time=" + time +
                ", commandType=" + commandType +
                '}';
    }
}
