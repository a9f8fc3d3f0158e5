package com.app.yakimplibrary.impl;

import com.app.yakimplibrary.beans.EnFunctionType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one implementation per function type. Each is built once, and its constructor registers
 * it with the native layer.
 */
public final class ImplCache {

    private static final Map<EnFunctionType, ImplBase> IMPLS = new EnumMap<>(EnFunctionType.class);

    private ImplCache() {
    }

    /**
     * Builds the implementations on the first call; later calls keep the instances already handed
     * out.
     */
    public static synchronized void loadImpl() {
        if (!IMPLS.isEmpty()) {
            return;
        }
        IMPLS.put(EnFunctionType.SETTING, new ImplSetting());
        IMPLS.put(EnFunctionType.CONTROL, new ImplControl());
        IMPLS.put(EnFunctionType.DATA_SYNC, new ImplDataSync());
        IMPLS.put(EnFunctionType.WATCH_THEME, new ImplWatchTheme());
        IMPLS.put(EnFunctionType.FACTORY_TEST, new ImplFactoryTest());
    }

    /**
     * Null before loadImpl has run.
     */
    public static synchronized ImplBase getImpl(EnFunctionType type) {
        return IMPLS.get(type);
    }
}
