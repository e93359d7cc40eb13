package app.config;

/** Build-time switches of the monitoring SDK: which optional modules this build ships. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /** The looper (lag / message) module is part of this build. */
  public static final boolean MODULE_LOOPER = true;
  /** The memory module is part of this build. */
  public static final boolean MODULE_MEMORY = true;
}
