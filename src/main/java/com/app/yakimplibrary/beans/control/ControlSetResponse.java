package com.app.yakimplibrary.beans.control;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * Write acknowledgement of a control option; functionType is the EnControlOption code.
 */
public class ControlSetResponse extends DataBeanBase {

    private int functionType; // EnControlOption code
    private int code; // 0: success

    public int getFunctionType() {
        return functionType;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ControlSetResponse{" +
                "functionType=" + functionType +
                ", code=" + code +
                ", commandType=" + commandType +
                '}';
    }
}
