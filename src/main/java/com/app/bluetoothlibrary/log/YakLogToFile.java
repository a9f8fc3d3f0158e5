/*
 * Writes SDK log entries to a timestamped file under the app cache directory and prunes old log
 * files. Writing starts only after setSaveLogToFIle(true). Entries, the pruning pass and zipping
 * all run as tasks on one single-thread executor, so they run in the order they were submitted.
 * The log directory path is built from ContextProvider while the object is created, so
 * ContextProvider must already hold a context before construction.
 */
package com.app.bluetoothlibrary.log;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.app.bluetoothlibrary.ContextProvider;
import com.app.bluetoothlibrary.InLogZipCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YakLogToFile {
    private static final String TAG = "YakLogToFile";
    /**
     * Static, so each new instance's constructor gives every instance a new file name, and later
     * entries go to that file.
     */
    private static String LOG_FILENAME;
    private boolean saveLogToFIle = false;
    private int maxKeepFileNum = 20;
    private String logDir = ContextProvider.get().getContext().getCacheDir() + "/yak_sdk_log/";


    public YakLogToFile() {
        // The name carries the creation time to the second, e.g. yak_sdk_log-20240101120000.log.
        LOG_FILENAME = String.format("yak_sdk_log-%s.log", DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis()));
        // Pruning is queued at once and reads maxKeepFileNum when the task runs, so it normally
        // uses the default of 20.
        cleanFile();
    }

    /**
     * Values of 0 or less are ignored and anything from 100 up is clamped, e.g. 150 becomes 100
     * and 0 leaves the current limit as it is.
     */
    public void setMaxKeepFileNum(int maxKeepFileNum) {
        if (maxKeepFileNum <= 0) {
            return;
        }
        if (maxKeepFileNum>=100){
            this.maxKeepFileNum = 100;
        }else {
            this.maxKeepFileNum = maxKeepFileNum;
        }
    }

    private void readDeviceInfo() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        int version = Build.VERSION.SDK_INT;
        String brand = Build.BRAND;
        WindowManager wm = (WindowManager) ContextProvider.get().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        String displayInfo = String.format("屏幕宽高(密度-dpi-width-height)：%s-%s-%s-%s\n", outMetrics.density, outMetrics.densityDpi, outMetrics.widthPixels, outMetrics.heightPixels);
        // This goes through bleLog, so the header is written only while saving is on.
        bleLog(TAG, "\n设备型号：" + model + "\n制造商：" + manufacturer + "\n操作系统版本：" + version + "\n品牌名称：" + brand + "\n" + displayInfo + "*******************************以下是设备连接流程详细日志***********************************\n\n\n");
    }

    /**
     * Field initializers run in source order before the constructor body, so this is set before
     * cleanFile uses it. One thread, so log entries are appended in the order they were logged.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 根据时间清除保留的文件；
     */
    private void cleanFile() {
        executorService.execute(() -> {
            List<LogFileBean> logFileBeans = new ArrayList<>();
            ArrayList<File> allLogFiles = getLogFiles();
            // Nothing is deleted until the count exceeds the limit, which also keeps the delete
            // loop's bound from going negative.
            if (allLogFiles.size() > maxKeepFileNum) {
                for (int i = 0; i < allLogFiles.size(); i++) {
                    logFileBeans.add(new LogFileBean(allLogFiles.get(i).lastModified(), allLogFiles.get(i)));
                }
                Collections.sort(logFileBeans);//按时间从小到大排序；
                for (int i = 0; i < logFileBeans.size(); i++) {
                    // Only the first size minus maxKeepFileNum sorted entries are deleted, e.g. 25
                    // files with a limit of 20 deletes indices 0 to 4.
                    if (i < logFileBeans.size() - maxKeepFileNum) {
                        boolean result = logFileBeans.get(i).getFile().delete();
                        bleLog(TAG, "(java) old log file deleted :" + result + ", file: " + logFileBeans.get(i).getFile().getAbsolutePath());
                    }
                }
            } else {
                bleLog(TAG, "(java)current log file number: " + allLogFiles.size());
            }
        });
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * 获取日志文件夹下所有文件并转换为集合；
     */
    public ArrayList<File> getLogFiles() {
        return getAllLogFiles(new File(getLogDir()));
    }

    public void getLogZip(InLogZipCallback callback) {
        // The callback runs on the executor thread, not the main thread.
        executorService.execute(() -> callback.zipDone(ZipTool.ZipFolder(logDir, ContextProvider.get().getContext().getCacheDir() + "/YakBleSdkLog")));
    }

    /**
     * Walks the tree with an explicit stack instead of recursion and collects files from every
     * nesting level.
     */
    private ArrayList<File> getAllLogFiles(File dir) {
        ArrayList<File> fileList = new ArrayList<>();
        Stack<File> stack = new Stack<>();
        stack.push(dir);

        while (!stack.isEmpty()) {
            File currentDir = stack.pop();
            File[] files = currentDir.listFiles();

            // listFiles returns null when the directory is missing or is not a directory, so a
            // missing log folder gives an empty list.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        stack.push(file);
                    } else {
                        fileList.add(file);
                    }
                }
            }
        }
        return fileList;
    }

    public void setSaveLogToFIle(boolean saveLogToFIle) {
        this.saveLogToFIle = saveLogToFIle;
        // Each call logs the device header again, but when enabling is false bleLog drops it.
        readDeviceInfo();
    }

    /**
     * sdk日志，本地储存；
     *
     * @param tag   tag
     * @param value value
     */
    public void bleLog(String tag, String value) {
        if (saveLogToFIle) {
            // Logcat always uses this class's tag, and the caller's tag goes into the message
            // text.
            Log.i(TAG, String.format("yak_sdk_log: %s: %s", tag, value));
            // Each entry is its own task; the single-thread executor runs them in order.
            executorService.execute(new LogSaveTask(logDir, LOG_FILENAME, tag, value));
        }
    }
}
