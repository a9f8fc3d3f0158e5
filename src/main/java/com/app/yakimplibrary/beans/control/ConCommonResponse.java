package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Read feedback of a control option; type is the EnControlOption code (4 FIND_WATCH, 7 HEART_ALERT).
 */
public class ConCommonResponse extends DataBeanBase {

    private int type; // EnControlOption code
    private int response; // 1: on, 0: off

    public int getType() {
        return type;
    }

    public int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "ConCommonResponse{" +
                "type=" + type +
                ", response=" + response +
                ", commandType=" + commandType +
                '}';
    }
}
