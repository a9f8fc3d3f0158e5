package com.norlanix.otalibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norlanix.otalibrary";
  public static final String BUILD_TYPE = "release";
  public static final String AAR_VERSION = "1.1.6-202507072037";
}
