/*
 * Data-sync contract with a single dataRequest that takes an EnDataSyncOption, a request mode and
 * any number of int parameters.
 */
package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.datasync.EnDataSyncOption;

/**
 * 数据同步操作接口；
 */
public interface InDataSyncOption {

    void dataRequest(EnDataSyncOption enDataSyncOption, EnRequestMode enRequestMode, int... params);
}
