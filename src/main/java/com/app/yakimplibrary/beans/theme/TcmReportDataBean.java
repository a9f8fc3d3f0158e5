/*
 * Reports progress while raw 中医 data is received: seconds spent, bytes received, the current
 * packet index, a finished flag and the path of the saved file. The bean only exposes values
 * stored elsewhere. Nothing here computes one field from another; for example, receivedSize is not
 * derived from pkgIndex.
 */
package com.app.yakimplibrary.beans.theme;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 中医原始数据接收进度
 */
public class TcmReportDataBean extends DataBeanBase {

    private double timeConsuming; //耗时（秒）
    private int receivedSize; //已接收字节数
    private int pkgIndex; //数据包序号
    private boolean finishStatus; //是否接收完成
    private String tcmDataFileString; //保存文件路径

    public double getTimeConsuming() {
        return timeConsuming;
    }

    public int getReceivedSize() {
        return receivedSize;
    }

    public int getPkgIndex() {
        return pkgIndex;
    }

    public boolean isFinishStatus() {
        return finishStatus;
    }

    public String getTcmDataFileString() {
        return tcmDataFileString;
    }

    @Override
    public String toString() {
        return "TcmReportDataBean{" +
                "timeConsuming=" + timeConsuming +
                ", receivedSize=" + receivedSize +
                ", pkgIndex=" + pkgIndex +
                ", finishStatus=" + finishStatus +
                ", tcmDataFileString='" + tcmDataFileString + '\'' +
                ", commandType=" + commandType +
                '}';
    }
}
