package com.melvivex.fitvibe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvivex.fitvibe.YakApplication;

/**
 * SharedPreferences file by name, opened on the application context. Writes use apply(), since
 * callers write from GPS and BLE callback threads.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = YakApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * A missing key gives "", never null.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
