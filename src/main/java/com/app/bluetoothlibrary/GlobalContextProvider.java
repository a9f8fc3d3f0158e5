package com.app.bluetoothlibrary;

import android.content.Context;

/**
 * The application context, set by ContextProvider.onCreate before Application.onCreate runs.
 */
public class GlobalContextProvider {
    public static Context mContext;
}
