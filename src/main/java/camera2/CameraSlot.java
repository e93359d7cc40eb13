/*
 * Pairs a camera id with its sensor orientation, both fixed at construction.
 */
package camera2;

/** 摄像头 */
public class CameraSlot<T> {
  public final T id;

  // 传感器方向
  public final int orientation;

  public CameraSlot(T id, int orientation) {
    this.id = id;
    this.orientation = orientation;
  }

  public T getId() {
    return id;
  }
}
