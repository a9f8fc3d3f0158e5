// Stand-in for the Actions theme helper YakWatchThemeUtil (com.actions.actres), written from the app's call sites only.
package com.actions.actres;

import java.util.Locale;

public class YakWatchThemeUtil {

    // seconds as HH:mm:ss
    public static String formatTime(double seconds) {
        long s = (long) seconds;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
