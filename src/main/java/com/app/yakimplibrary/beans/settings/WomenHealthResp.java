/*
 * Holds the women's-health read result: a phase code in typeCode and a day count in days, plus the
 * inherited commandType. The phase codes are not mapped to meanings here.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 女性健康读取结果
 */
public class WomenHealthResp extends DataBeanBase {

    private int typeCode; //当前所处阶段
    private int days; //天数

    public int getTypeCode() {
        return typeCode;
    }

    public int getDays() {
        return days;
    }

    @Override
    public String toString() {
        return "WomenHealthResp{" +
                "typeCode=" + typeCode +
                ", days=" + days +
                ", commandType=" + commandType +
                '}';
    }
}
