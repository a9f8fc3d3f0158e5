/*
 * Pairs a log File with the modification time passed in, and compareTo orders by that stored value
 * with Long.compare rather than by reading the file again. Sorting a list therefore puts older
 * files first, e.g. time 100 before 250, and getFile gives back each file.
 */
package com.app.bluetoothlibrary.log;

import java.io.File;

/**
 * A log file with its modification time; sorts oldest first.
 */
public class LogFileBean implements Comparable<LogFileBean> {
    private long lastModified;
    private File file;

    public LogFileBean(long lastModified, File file) {
        this.lastModified = lastModified;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public int compareTo(LogFileBean other) {
        return Long.compare(lastModified, other.lastModified);
    }

    @Override
    public String toString() {
        return "LogFileBean{" +
                "lastModified=" + lastModified +
                ", file=" + file +
                '}';
    }
}
