package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * ECG risk assessment; sent to Flutter as JSON.
 */
public class EcgRiskInfoBean extends DataBeanBase {

    private int riskType; // 0: none, 1: arrhythmia, 2: tachycardia, 3: bradycardia
    private int riskLevel; // 0: low, 1: medium, 2: high

    public int getRiskType() {
        return riskType;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    @Override
    public String toString() {
        return "EcgRiskInfoBean{" +
                "riskType=" + riskType +
                ", riskLevel=" + riskLevel +
                ", commandType=" + commandType +
                '}';
    }
}
