/*
 * Tracks nested trace sections in two parallel arrays indexed by depth, passes each begin and end
 * on to TraceCompat, and returns the elapsed time when a section ends. Sections must close in the
 * reverse order of opening.
 */
package lottie;

import androidx.annotation.RestrictTo;
import androidx.core.os.TraceCompat;

/**
 * Nested trace sections on top of {@link TraceCompat}, keeping the name and start time of each
 * open section.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LottieTrace {

  /**
   * Depth cap. A begin past 20 open sections only increments overflowDepth, and endSection
   * consumes those overflow ends before any other check.
   */
  private static final int sectionOrder = 20;

  public static boolean debugEnabled;
  public static boolean traceEnabled;

  /**
   * Both arrays must hold at least 20 slots before traceEnabled is set.
   */
  public static long[] sectionStartNanos;
  public static String[] sectionNames;

  public static int traceDepth;
  public static int overflowDepth;

  public static void beginSection(String key) {
    if (!traceEnabled) {
      return;
    }

    if (traceDepth == sectionOrder) {
      overflowDepth++;
      return;
    }

    sectionNames[traceDepth] = key;
    sectionStartNanos[traceDepth] = System.nanoTime();

    TraceCompat.beginSection(key);
    traceDepth++;
  }

  public static float endSection(String key) {
    if (overflowDepth > 0) {
      overflowDepth--;
      return 0f;
    }
    if (!traceEnabled) {
      return 0f;
    }

    traceDepth--;
    if (traceDepth == -1) {
      throw new IllegalStateException("Can't end trace section. There are none.");
    }
    if (!key.equals(sectionNames[traceDepth])) {
      throw new IllegalStateException("Unbalanced trace call " + key + ". Expected " +
          sectionNames[traceDepth] + ".");
    }
    TraceCompat.endSection();
    // Converts nanoseconds to milliseconds, so 2,500,000 ns returns 2.5.
    return (System.nanoTime() - sectionStartNanos[traceDepth]) / 1000000f;
  }
}
