package com.app.bluetoothlibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the manifest only to be created at start-up, before Application.onCreate, so the
 * library has the application context without being handed one. It serves no data.
 */
public class ContextProvider extends ContentProvider {
    private static ContextProvider instance;

    public static ContextProvider get() {
        return instance;
    }

    @Override
    public boolean onCreate() {
        instance = this;
        GlobalContextProvider.mContext = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
