package com.zentevex.october;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.sample.wevolunteer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 333;
  public static final String VERSION_NAME = "3.3.3";
}
