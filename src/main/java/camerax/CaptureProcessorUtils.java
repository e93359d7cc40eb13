/*
 * Helpers that take a CaptureProcessor argument.
 */
package camerax;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CaptureProcessor;
import androidx.camera.core.impl.utils.futures.Futures;

public final class CaptureProcessorUtils {
  public static void closeCaptureProcessor(@NonNull CaptureProcessor processor) {
  }

  @NonNull
  public static h6.h createEmptyFuture(@NonNull CaptureProcessor processor) {
    // Returns an already completed future holding null, and the processor argument is not read.
    return Futures.immediateFuture(null);
  }
}
