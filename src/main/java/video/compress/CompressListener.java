/*
 * Callbacks for one video compression run; progress handling is optional by default.
 */
package video.compress;

public interface CompressListener {

  default void onProgress(float percent) {
  }

  void onSuccess(String targetPath);

  void onError(Throwable throwable);

}
