// Stand-in for the Actions ibluz SDK's BluzDeviceFactory, written from the app's call sites only.
package com.actions.ibluz.factory;

import android.content.Context;

import java.util.function.Predicate;

public class BluzDeviceFactory {

    /** Test hook: whether a watch with this MAC answers a connect (all do by default). */
    public static volatile Predicate<String> reachable = mac -> true;

    /** Test hook: the device the last getDevice returned. */
    public static volatile SimBluzDevice lastDevice;

    public static IBluzDevice getDevice(Context context, String type) {
        lastDevice = new SimBluzDevice();
        return lastDevice;
    }
}
