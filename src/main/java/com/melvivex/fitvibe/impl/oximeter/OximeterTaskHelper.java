/*
 * Builds the command queues that OximeterDataApiImpl sends in order. buildTaskQueue picks one of
 * three library option enums by code: 0 for system, 1 for setting, 2 for data. From it, it queues,
 * in enum declaration order, every option whose command type equals optionCode. An unknown code,
 * or no matching option, gives an empty queue, which the caller finishes at once. deviceInfoTask
 * joins the type 2 setting commands followed by the type 1 ones.
 */
package com.melvivex.fitvibe.impl.oximeter;

import com.app.yakimplibrary.beans.oximeter.data.EnOxDataOptions;
import com.app.yakimplibrary.beans.oximeter.oxsetting.EnOxSettingOptions;
import com.app.yakimplibrary.beans.oximeter.system.EnSystemOptions;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.melvivex.fitvibe.bean.OximeterQueueBean;

import java.util.LinkedList;
import java.util.Queue;

public class OximeterTaskHelper {

    /**
     * The order matters, because the caller sends commands one by one from the head of the queue.
     */
    public Queue<OximeterQueueBean> deviceInfoTask() {
        Queue<OximeterQueueBean> taskQueue = new LinkedList<>();
        taskQueue.addAll(buildTaskQueue(1, 2));
        taskQueue.addAll(buildTaskQueue(1, 1));
        return taskQueue;
    }

    public Queue<OximeterQueueBean> buildTaskQueue(int code, int optionCode) {
        switch (code) {
            case 0:
                return system(optionCode);
            case 1:
                return setting(optionCode);
            case 2:
                return dataOption(optionCode);
        }
        // An unknown code returns an empty queue, never null, so the caller's isEmpty check holds.
        return new LinkedList<>();
    }

    private Queue<OximeterQueueBean> system(int optionCode) {
        Queue<OximeterQueueBean> queue = new LinkedList<>();
        for (EnSystemOptions option : EnSystemOptions.values()) {
            if (option.getCommandType() == optionCode) {
                // Every entry is a READ_DATA request whose parameter is optionCode itself.
                queue.offer(new OximeterQueueBean(option, EnRequestMode.READ_DATA, optionCode));
            }
        }
        return queue;
    }

    private Queue<OximeterQueueBean> setting(int optionCode) {
        Queue<OximeterQueueBean> queue = new LinkedList<>();
        for (EnOxSettingOptions option : EnOxSettingOptions.values()) {
            if (option.getCommandType() == optionCode) {
                queue.offer(new OximeterQueueBean(option, EnRequestMode.READ_DATA, optionCode));
            }
        }
        return queue;
    }

    private Queue<OximeterQueueBean> dataOption(int optionCode) {
        Queue<OximeterQueueBean> queue = new LinkedList<>();
        for (EnOxDataOptions option : EnOxDataOptions.values()) {
            if (option.getCommandType() == optionCode) {
                queue.offer(new OximeterQueueBean(option, EnRequestMode.READ_DATA, optionCode));
            }
        }
        return queue;
    }
}
