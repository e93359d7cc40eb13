package com.dalveren.shpssdk;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String application_id = "com.dalveren.shpssdk";
  public static final String build_type = "release";
  public static final String flavor = "normal";
  public static final int version_code = 2800;
  public static final String version_name = "2.8.0";
}
