/*
 * Holds one static method taking a RecordDurationCallback and a duration.
 */
package camera2;

import com.dalveren.sc.media.camera.CameraView;

public final class CameraViewUtils {

  /**
   * 空实现，不做任何处理
   */
  public static void ignore(CameraView.RecordDurationCallback callback, long duration) {
  }
}
