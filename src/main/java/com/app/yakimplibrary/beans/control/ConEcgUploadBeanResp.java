/*
 * Carries the response to an ECG collection command: a status code, a start or stop flag, ECG
 * heart-rate values with their duration, PPG samples with their duration, and the device's raw
 * payload.
 */
package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

import java.util.Arrays;

public class ConEcgUploadBeanResp extends DataBeanBase {
    // 0:成功 1：设备忙；2：参数错误；3：指令错误；4：其他
    private int type;
    // 0:停止 1：开始
    private int response;
    //心电测量的心率值列表,前端再将时间根据实时间轴初始化；/*255/0都为无效值*/
    private double[] valueList;
    //采集时间单位秒
    private double ecgTime;
    //ppg 数据
    private double[] ppgList;
    //PPG 采集时间
    private double ppgTime;
    //设备返回的原始数据,需要自行解密，调C+库
    private String rawData;

    public int getType() {
        return type;
    }

    public int getResponse() {
        return response;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up in this
     * bean.
     */
    public double[] getValueList() {
        return valueList;
    }

    public double[] getPpgList() {
        return ppgList;
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * ecgTime and ppgTime have no getters, so this string is the only place they appear.
     */
    @Override
    public String toString() {
        return "ConEcgUploadBeanResp{" +
                "type=" + type +
                ", response=" + response +
                ", valueList=" + Arrays.toString(valueList) +
                ", ecgTime=" + ecgTime +
                ", ppgList=" + Arrays.toString(ppgList) +
                ", ppgTime=" + ppgTime +
                ", rawData=" + rawData +
                '}';
    }
}
