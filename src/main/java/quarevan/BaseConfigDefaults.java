/*
 * Default base-config hook that reports no feature disabled, ignoring its config argument.
 */
package quarevan;

import com.dalveren.react.sdk.config.IBaseConfig;

public final class BaseConfigDefaults {

  public static boolean isFeatureDisabled(final IBaseConfig config) {
    return false;
  }

}
