/*
 * Finds a scrollable view by tag, wraps it in a coordinator chosen by its concrete type, and
 * stores that coordinator in the view's own tag slot under resID. hookUpScroll must run first,
 * because syncScrollableInOtherTabs only reaches views that already hold a coordinator. The snap
 * helpers compare the header's absolute getY() offset with maxScroll.
 */
package com.dalveren.react.sdk.view.scrollcoordinator.internal;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.views.scroll.ReactScrollView;
import com.dalveren.react.sdk.R;
import com.dalveren.react.sdk.view.scrollcoordinator.coordinators.RVScrollCoordinator;
import com.dalveren.react.sdk.view.scrollcoordinator.coordinators.SVScrollCoordinator;

import java.util.ArrayList;

public abstract class ScrollCoordinatorUtil {
  /**
   * Tag key for each hooked view's coordinator; a stored value marks the view as already hooked.
   */
  private static final int resID = R.id.scorllcoordinator;

  @Nullable
  public static IScrollCoordinator factory(View v) {
    if (v instanceof ReactScrollView) {
      return new SVScrollCoordinator((ReactScrollView) v);
    } else if (v instanceof RecyclerView) {
      return new RVScrollCoordinator((RecyclerView) v);
    } else {
      return null;
    }
  }

  public static boolean hookUpScroll(View header, View rootView, String scrollableTag, ScrollCoordinatorData data) {
    if (header == null || rootView == null || scrollableTag == null) {
      return false;
    }
    // The root itself is used when its own tag matches; otherwise its subtree is searched.
    final View scrollView = scrollableTag.equals(rootView.getTag()) ? rootView : rootView.findViewWithTag(scrollableTag);
    if (scrollView == null) {
      return false;
    }
    // An existing coordinator means the view is already hooked, so it is not hooked a second time.
    IScrollCoordinator coordinator = (IScrollCoordinator) scrollView.getTag(resID);
    if (coordinator != null) {
      return false;
    }
    coordinator = ScrollCoordinatorUtil.factory(scrollView);
    if (coordinator != null) {
      scrollView.setTag(resID, coordinator);
      coordinator.hookupScroll(data);
      return true;
    }
    return false;
  }

  public static void setInitialScrollPosition(View header, View rootView, String scrollableTag) {
    if (header == null || rootView == null || TextUtils.isEmpty(scrollableTag)) {
      return;
    }
    final View scrollableView = scrollableTag.equals(rootView.getTag()) ? rootView : rootView.findViewWithTag(scrollableTag);
    if (!(scrollableView instanceof ReactScrollView)) {
      return;
    }
    // The listener fires once and removes itself. It moves the view only if it is still at the
    // top, so a header at y -120 gives scrollY 120. Returning false cancels that drawing pass.
    scrollableView.getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            scrollableView.getViewTreeObserver().removeOnPreDrawListener(this);
            if (scrollableView.getScrollY() <= 0) {
              scrollableView.setScrollY((int) Math.abs(header.getY()));
            }
            return false;
          }
        });
  }

  // whether the header sits between expanded and fully collapsed
  public static boolean needSnap(View scrollableHeader, int maxScroll) {
    // Strict bounds: a header at y -40 with maxScroll 100 gives dy 40, so it snaps; dy 0 or 100
    // does not.
    final int dy = (int) Math.abs(scrollableHeader.getY());
    return (dy > 0) && (dy < maxScroll);
  }

  // adjust scroll event for align range
  public static int getAlignDy(int dy, int maxScroll) {
    // Overshoot past the range regardless of sign: dy -150 with maxScroll 100 gives 50, and values
    // inside the range go negative.
    return Math.abs(dy) - Math.abs(maxScroll);
  }

  // offset needed to snap the header to 0 or maxScroll
  public static int snapOffsetY(View scrollableHeader, int maxScroll) {
    final float absDy = Math.abs(scrollableHeader.getY());
    // The halfway point uses integer division. With maxScroll 100, offset 60 returns 40 and offset
    // 30 returns -30.
    float snapPosition = ((int) absDy >= (maxScroll / 2)) ? maxScroll : 0.0F;
    return (int) (snapPosition - absDy);
  }

  // scroll position sync with collapsing header
  public static void syncScrollableInOtherTabs(View header, ArrayList<Object> otherScrollableTags) {
    if (header != null && otherScrollableTags != null) {
      // An unchecked cast, so any element that is not a String throws ClassCastException here.
      // Tags are searched under the header.
      for (String tag : (ArrayList<String>) (ArrayList) otherScrollableTags) {
        final View rootView = tag.equals(header.getTag()) ? header : header.findViewWithTag(tag);
        if (rootView == null) {
          continue;
        }
        final IScrollCoordinator coordinator = (IScrollCoordinator) rootView.getTag(resID);
        if (coordinator != null) {
          coordinator.matchWithHeader();
        }
      }
    }
  }

  private ScrollCoordinatorUtil() {
  }
}
