package com.solvelin.fxbk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvelin.fxbk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3.0";
}
