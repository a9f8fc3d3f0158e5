package com.app.yakimplibrary;

/**
 * 基础回调：写入结果；
 */
public interface InBaseResponse {

    /**
     * Receives the write result code (an Integer) of each frame sent.
     */
    void onSendResponse(Object o);
}
