/*
 * Contract for running a queued BaseQueueBean request as a task with start, timeout, completion
 * and clearing steps.
 */
package com.melvivex.fitvibe.impl;

public interface InImplOption {
    void startRequestOption(BaseQueueBean baseQueueBean);

    void taskFinish();

    void startTask();

    void startTaskAndTimeOut();

    void checkTaskDone();

    void clearTask();
}
