package lottie;

/**
 * Per-composition switch for performance tracking, set by Composition.enablePerformanceTracker.
 */
public class PerformanceTracker {
  private boolean enabled = false;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
