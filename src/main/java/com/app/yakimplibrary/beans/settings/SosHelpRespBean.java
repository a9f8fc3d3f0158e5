/*
 * Marks an SOS request sent by the watch; it adds no fields, so only the inherited commandType
 * carries information.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * 手表发来的SOS求助
 */
public class SosHelpRespBean extends DataBeanBase {

    @Override
    public String toString() {
        return "SosHelpRespBean{" +
                "commandType=" + commandType +
                '}';
    }
}
