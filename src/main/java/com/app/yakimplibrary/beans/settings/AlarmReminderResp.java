/*
 * Holds a parsed alarm reminder reply as a list of AlarmRespInfo entries. Each entry has a
 * reminder type, timestamp, finish flag and code, hour, minute and index. Both the outer bean and
 * each entry extend DataBeanBase, and both toString methods add the inherited commandType and
 * deviceVersion to their own fields.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

import java.util.ArrayList;

/**
 * describe: 闹钟提醒状态返回 解析后
 */
public class AlarmReminderResp extends DataBeanBase {

    private ArrayList<AlarmRespInfo> alarmRespInfoArrayList; //闹钟组

    /**
     * Returns the list field itself, not a copy, so adding or removing entries through it changes
     * this bean; it stays null until something assigns it.
     */
    public ArrayList<AlarmRespInfo> getAlarmRespInfoArrayList() {
        return alarmRespInfoArrayList;
    }


    @Override
    public String toString() {
        return "AlarmReminderResp{" +
                "alarmRespInfoArrayList=" + alarmRespInfoArrayList +
                ", commandType=" + commandType +
                ", deviceVersion='" + deviceVersion + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so creating an instance in Java needs an enclosing
     * AlarmReminderResp instance.
     */
    public class AlarmRespInfo extends DataBeanBase{

        private int reminderType; //提醒类型 如未接来电，对应的下位机状态
        private int timestamp; //时间戳
        private boolean boolFinish;
        private int finishCode;
        private int hour; //小时
        private int minute; //分钟
        private int alarmIndex; //序号

        public int getFinishCode() {
            return finishCode;
        }

        /*
        * 获取消息提醒类型
        * */
        public int getTypeValue() {
            // Returns the same reminderType field as getReminderType, so the two getters give the
            // same result.
            return reminderType;
        }


        public int getReminderType() {
            return reminderType;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public boolean isBoolFinish() {
            return boolFinish;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getAlarmIndex() {
            return alarmIndex;
        }


        @Override
        public String toString() {
            return "AlarmReminderResp{" +
                    "reminderType=" + reminderType +
                    ", timestamp=" + timestamp +
                    ", boolFinish=" + boolFinish +
                    ", finishCode=" + finishCode +
                    ", commandType=" + commandType +
                    ", deviceVersion='" + deviceVersion + '\'' +
                    ", hour=" + hour +
                    ", minute=" + minute +
                    ", alarmIndex=" + alarmIndex +
                    '}';
        }
    }



}
