/*
 * Takes a listener and a percent but ignores both, so calls have no effect.
 */
package video.compress;

/**
 * 进度通知的空实现
 */
public final class ProgressNotifier {
  public static void notifyProgress(CompressListener listener , float percent) {
    //do nothing
  }
}
