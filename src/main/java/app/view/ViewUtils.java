/*
 * Finds the Activity behind a view and converts dp or sp values to whole pixels with the context's
 * display metrics, falling back to the raw value when no context is given.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class ViewUtils {
  @Nullable
  public static Activity getActivity(View view) {
    if (view == null) {
      return null;
    }
    Context context = view.getContext();
    // Unwraps nested wrappers, such as a theme wrapper around an Activity, until an Activity is
    // found; reaching a context that is not a wrapper ends with null.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static int dpToPx(Context context, float dp) {
    if (context == null) {
      return (int) dp;
    }
    // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3 dp at
    // density 2.625 gives 7.875 + 0.5, so 8.
    return (int) (TypedValue
    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
  }

  public static int spToPx(Context context, float sp) {
    if (context == null) {
      return (int) sp;
    }
    // The sp conversion also applies the user's font scale from the display metrics.
    return (int) (TypedValue
    .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
  }
}
