/*
 * Static accessors that read camera-level options from a CameraConfig and cast each stored Object
 * to its expected type. The single-argument retrieveOption form is used where the option is
 * expected to be set, and the two-argument form returns the supplied default when it is not.
 */
package camerax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.SessionProcessor;
import androidx.camera.core.impl.UseCaseConfigFactory;

public final class CameraConfigOptions {
  @NonNull
  public static SessionProcessor getSessionProcessor(@NonNull CameraConfig config) {
    return (SessionProcessor)config.retrieveOption(CameraConfig.OPTION_SESSION_PROCESSOR);
  }

  @Nullable
  public static SessionProcessor getSessionProcessorWithDefault(@NonNull CameraConfig config, @Nullable SessionProcessor defaultValue) {
    return (SessionProcessor)config.retrieveOption(CameraConfig.OPTION_SESSION_PROCESSOR, defaultValue);
  }

  public static int getUseCaseCombinationRule(@NonNull CameraConfig config) {
    // Falls back to 0 when the rule option is absent, and the Integer is unboxed on return.
    return (Integer)config.retrieveOption(CameraConfig.OPTION_USE_CASE_COMBINATION_REQUIRED_RULE, 0);
  }

  @NonNull
  public static UseCaseConfigFactory getUseCaseConfigFactory(@NonNull CameraConfig config) {
    return (UseCaseConfigFactory)config.retrieveOption(CameraConfig.OPTION_USECASE_CONFIG_FACTORY, UseCaseConfigFactory.EMPTY_INSTANCE);
  }
}
