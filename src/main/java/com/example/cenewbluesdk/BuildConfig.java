package com.example.cenewbluesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.cenewbluesdk";
  public static final String BUILD_TYPE = "release";
}
