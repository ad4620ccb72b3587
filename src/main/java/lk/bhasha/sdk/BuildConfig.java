package lk.bhasha.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "lk.bhasha.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "1.2.75";
  public static final String LIBRARY_PACKAGE_NAME = "lk.bhasha.sdk";
}
