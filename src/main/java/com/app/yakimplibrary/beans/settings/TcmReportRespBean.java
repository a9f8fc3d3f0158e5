/*
 * Holds the result of reading a 中医 measurement report: a status flag, the pending raw data length,
 * and the measurement month, day, hour and minute. The class declares no getters, so within it
 * these values are visible only through toString, which also prints commandType and deviceVersion
 * from DataBeanBase.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 中医测量数据读取结果，整体以 JSON 发送给 Flutter
 */
public class TcmReportRespBean extends DataBeanBase {

    private int status; //状态：0 无数据，1 有数据
    private int dataLength; //待同步原始数据长度（KB）
    private int month; //测量月
    private int day; //测量日
    private int hour; //小时
    private int min; //分钟

    @Override
    public String toString() {
        return "TcmReportRespBean{" +
                "status=" + status +
                ", dataLength=" + dataLength +
                ", month=" + month +
                ", day=" + day +
                ", hour=" + hour +
                ", min=" + min +
                ", commandType=" + commandType +
                ", deviceVersion='" + deviceVersion + '\'' +
                '}';
    }
}
