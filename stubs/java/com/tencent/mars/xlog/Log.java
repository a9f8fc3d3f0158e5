// Stand-in for Tencent Mars xlog's Log, written from the app's call sites only: writes to android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
