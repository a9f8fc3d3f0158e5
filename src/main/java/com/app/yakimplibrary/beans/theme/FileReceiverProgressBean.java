/*
 * Holds the state of a file transfer as read-only values: the received bytes, total and received
 * package counts, integer and double progress, a status string, a done flag, elapsed time and
 * total byte length. Only getters are declared, so nothing in this class sets these fields.
 */
package com.app.yakimplibrary.beans.theme;

import com.app.yakimplibrary.beans.DataBeanBase;

import java.util.Arrays;

public class FileReceiverProgressBean extends DataBeanBase {
    private byte[] dataBytes;
    private int totalPkgSize;
    private int receiverPkgSize;
    private int progress;
    private String status;
    private boolean boolDone;
    private double timeConsuming,progressDouble;
    private int totalBytesLength;

    public double getProgressDouble() {
        return progressDouble;
    }

    public int getTotalBytesLength() {
        return totalBytesLength;
    }

    public boolean isBoolDone() {
        return boolDone;
    }

    public double getTimeConsuming() {
        return timeConsuming;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public int getTotalPkgSize() {
        return totalPkgSize;
    }

    public int getReceiverPkgSize() {
        return receiverPkgSize;
    }

    public int getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every element of dataBytes, so the string grows with the payload.
        // progressDouble and totalBytesLength are left out, and commandType comes from
        // DataBeanBase.
        return "FileReceiverProgressBean{" +
                "dataBytes=" + Arrays.toString(dataBytes) +
                ", totalPkgSize=" + totalPkgSize +
                ", receiverPkgSize=" + receiverPkgSize +
                ", progress=" + progress +
                ", status='" + status + '\'' +
                ", boolDone=" + boolDone +
                ", timeConsuming=" + timeConsuming +
                ", commandType=" + commandType +
                '}';
    }
}
