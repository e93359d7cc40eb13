package ui.compat;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;

import logcore.Logger2;

/**
 * Refreshes compound drawable state once per instance on API 23 and below.
 */
public class DrawableStateFixer {
  /**
   * Once true, the check never runs again for this instance, even when no refresh was needed.
   */
  public boolean refreshed = false;

  public void fixInconsistentDrawableState(@NonNull TextView textView) {
    // Up to API 23, the left/right compound drawables can keep a state that differs from the view's
    // drawable state; refresh once after the layout direction is resolved.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && !refreshed && textView.isLayoutDirectionResolved()) {
      int[] viewState = textView.getDrawableState();
      Drawable[] drawables = textView.getCompoundDrawables();
      Drawable left = drawables[0];
      Drawable right = drawables[2];
      // Only the left (index 0) and right (index 2) drawables are compared; null or non-stateful
      // ones count as unchanged.
      boolean leftChanged = left != null && left.isStateful() && !Arrays.equals(viewState, left.getState());
      boolean rightChanged = right != null && right.isStateful() && !Arrays.equals(viewState, right.getState());
      if (leftChanged || rightChanged) {
        Logger2.info("TextViewCompatHelper", "Detect inconsistent drawable state, trigger refreshDrawableState once");
        textView.refreshDrawableState();
      }
      // Set even when states matched, so the comparison runs at most once after layout direction
      // resolves.
      refreshed = true;
    }
  }
}
