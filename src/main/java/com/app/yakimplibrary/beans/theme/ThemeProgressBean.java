/*
 * Reports progress while watch-face files are sent: an int percent, a status string, which of the
 * two file kinds is being sent, and a double progress. Percent and progress are each kept as
 * stored, and this class does not compute one from the other.
 */
package com.app.yakimplibrary.beans.theme;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 表盘文件发送进度
 */
public class ThemeProgressBean extends DataBeanBase {

    private int percent; //百分比
    private String statusStr; //状态
    private int fileType; //文件类型：0 sty，1 res
    private double progress; //进度

    public int getPercent() {
        return percent;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public int getFileType() {
        return fileType;
    }

    public double getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "ThemeProgressBean{" +
                "percent=" + percent +
                ", statusStr='" + statusStr + '\'' +
                ", fileType=" + fileType +
                ", progress=" + progress +
                ", commandType=" + commandType +
                '}';
    }
}
