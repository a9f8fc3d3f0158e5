package com.app.bluetoothlibrary.log;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends one log entry ("time tag: value") to dir + fileName, creating the folder if needed.
 */
public class LogSaveTask implements Runnable {
    private static final String TAG = "LogSaveTask";
    /**
     * Every YakLogToFile has its own executor and they share the file name, so appends to the
     * files are serialised here.
     */
    private static final Object LOCK = new Object();
    private final String dir;
    private final String fileName;
    private final String tag;
    private final String value;
    private final long time;

    public LogSaveTask(String dir, String fileName, String tag, String value) {
        this.dir = dir;
        this.fileName = fileName;
        this.tag = tag;
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    @Override
    public void run() {
        String line = DateFormat.format("yyyy-MM-dd HH:mm:ss", time) + " " + tag + ": " + value + "\n";
        synchronized (LOCK) {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), true), StandardCharsets.UTF_8)) {
                writer.write(line);
            } catch (IOException e) {
                Log.e(TAG, "write log failed: " + e.getMessage());
            }
        }
    }
}
