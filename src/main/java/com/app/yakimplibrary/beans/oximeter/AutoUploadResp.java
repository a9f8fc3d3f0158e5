/*
 * Live oximeter values answering EnOxDataOptions.AUTO_UPLOAD. SpO2, heart rate, HRV and perfusion
 * index come as ints next to a status code.
 */
package com.app.yakimplibrary.beans.oximeter;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Live values the oximeter uploads on its own.
 */
public class AutoUploadResp extends DataBeanBase {

    /**
     * This bean defines no meaning for the status values.
     */
    private int statusCode;
    private int bloodOx; // SpO2, %
    private int heart; // bpm
    /**
     * No unit is given for hrv here.
     */
    private int hrv;
    private int bopi; // perfusion index

    public int getStatusCode() {
        return statusCode;
    }

    public int getBloodOx() {
        return bloodOx;
    }

    public int getHeart() {
        return heart;
    }

    public int getHrv() {
        return hrv;
    }

    public int getBopi() {
        return bopi;
    }

    @Override
    public String toString() {
        // Prints commandType as well; deviceName and deviceVersion are left out.
        return "AutoUploadResp{" +
                "statusCode=" + statusCode +
                ", bloodOx=" + bloodOx +
                ", heart=" + heart +
                ", hrv=" + hrv +
                ", bopi=" + bopi +
                ", commandType=" + commandType +
                '}';
    }
}
