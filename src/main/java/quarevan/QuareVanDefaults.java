/*
 * Fixed HotUpdateConfig defaults that ignore the config passed: enabled and auto-update are true,
 * the list is empty, the MD5 check mode is 1 and the URL is null.
 */
package quarevan;

import com.dalveren.react.sdk.config.HotUpdateConfig;

import java.util.Collections;
import java.util.List;

public final class QuareVanDefaults {

  public static boolean isEnabled(final HotUpdateConfig config) {
    return true;
  }

  public static boolean isAutoUpdate(final HotUpdateConfig config) {
    return true;
  }

  /**
   * Collections.emptyList is immutable, so callers cannot add to this list.
   */
  public static List getEmptyList(final HotUpdateConfig config) {
    return Collections.emptyList();
  }

  public static @HotUpdateConfig.CheckMD5Config int getMd5CheckMode(final HotUpdateConfig config) {
    return 1;
  }

  public static String getDefaultUrl(final HotUpdateConfig config) {
    return null;
  }

}
