package com.alderen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alderen.highkicktdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "highkicktdk";
  public static final int VERSION_CODE = 144;
  public static final String VERSION_NAME = "1.2.3";
  public static final String ORGANIZATION_ID = "-LN2-J-zLxvIfDe-XXiF";
  public static final String PHONE_NUMBER = "000-000-0000";
  public static final String app_type = "HighKickTDK";
}
