package com.dalveren.react.sdk.view.nestedscroll;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

import logging.LogHelper;

/**
 * Container view that can be used to create compound scroll views (e.g. nested RecyclerViews)
 *
 * Gesture handling between parent and child scrollable Views nested in this
 * {@link NestedScrollCoordinatorView} is controlled by X-Y nested scroll notifications dispatched by the
 * {@link NestedScrollCoordinatorView}'s parent and child Views implementing {@link NestedScrollingParent}
 * and {@link NestedScrollingChild} interfaces respectively.
 */
public class NestedScrollCoordinatorView extends FrameLayout implements
    NestedScrollingParent2, NestedScrollingParent, NestedScrollingChild {

  private static final String TAG = "NestedScrollCoordinator";

  // Tag for last item if it's a single nested scroll coordinator
  private static final String LAST_ITEM_TAG = "lastItemNativeTagNestedScrollCoordinatorView";

  /**
   * Max number of iterations to find the last item
   */
  private final int lastItemMaxDiscoveryDepth = 5;

  /**
   * Dispatches nested scroll events to any parent that supports nested
   * scroll
   */
  private final NestedScrollingChildHelper    childHelper;

  /**
   * Outer recycler view whose scroll is coordinated with the child recycler view
   */
  @Nullable
  private RecyclerView parentRecyclerView = null;

  /**
   * Listens for nested scrolls events in parent layout
   */
  private final NestedScrollingParentHelper parentHelper;

  /**
   * Reference to child recycler view in current parent lifecycle
   */
  @Nullable
  private RecyclerView childRecyclerView = null;

  /**
   * To find the start of the child view in the viewport of the parent
   */
  @Nullable
  private View lastItem = null;

  /**
   * React native tag of the child recycler view
   */
  @Nullable
  private String childRecyclerViewId = null;

  /**
   * React native tag of the last_item_element
   */
  @Nullable
  private String lastItemId = null;

  /**
   * react native tag of the parent RecyclerView
   */
  @Nullable
  private String parentRecyclerViewId = null;

  /**
   * The amount that the view group could be scrolled before scrolling needs to be handled by child
   */
  private int lastItemMinTopY = 0;

  /**
   * Reused on every pre-scroll. Only index 1 (vertical) is written, and it is zeroed before each
   * handleParentRecyclerViewScroll call.
   */
  private final int[] scrollConsumed = new int[2];


  /**
   * Used as a set of child lists that may need resetting to their top. The values are always 0.
   * Weak keys let discarded lists be garbage collected.
   */
  private final Map<RecyclerView, Integer> childRecyclerViewHistory = new WeakHashMap<>();

  public NestedScrollCoordinatorView(Context context) {
    this(context, null, 0);
  }

  public NestedScrollCoordinatorView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NestedScrollCoordinatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.childHelper = new NestedScrollingChildHelper(this);
    this.parentHelper = new NestedScrollingParentHelper(this);
    // Enabled so that scrolls coordinated here are also passed up to this view's own nested
    // scrolling parent.
    setNestedScrollingEnabled(true);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public NestedScrollCoordinatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    this.childHelper = new NestedScrollingChildHelper(this);
    this.parentHelper = new NestedScrollingParentHelper(this);
    setNestedScrollingEnabled(true);
  }

  /**
   * Find and sets the reference to the child recycler view at the end of parent
   */
  @MainThread
  private void discoverChildren(@NonNull View dispatchingView) {
    // Only scrolling the parent list can bring the last item, and so the child, into view.
    if (parentRecyclerView != dispatchingView) {
      // View is not the parent recycler view, so can't be correctly used to find child
      return;
    }

    if (TextUtils.isEmpty(lastItemId)) {
      // No stable element found for discovery
      return;
    }

    if (TextUtils.isEmpty(childRecyclerViewId)) {
      // No stable child id for reference
      return;
    }

    // Don't use cached child if it's not the same as the reference
    final boolean isChildReferenceInvalid = childRecyclerView == null
        || !childRecyclerViewId.equals(childRecyclerView.getTag());

    // A cached child is reused only while its tag still equals childRecyclerViewId.
    if (isChildReferenceInvalid) {
      // Any layout manager other than LinearLayoutManager throws ClassCastException here.
      LinearLayoutManager parentRecyclerViewLayoutManager =
          (LinearLayoutManager) parentRecyclerView.getLayoutManager();
      RecyclerView.Adapter parentRecyclerViewAdapter = parentRecyclerView.getAdapter();
      if (parentRecyclerViewLayoutManager == null || parentRecyclerViewAdapter == null) {
        return;
      }

      final int lastVisibleItemPosition = parentRecyclerViewLayoutManager.findLastVisibleItemPosition();

      // With an empty adapter both sides are -1. findViewByPosition then returns null and
      // discovery stops.
      final boolean lastAdapterItemIsVisible =
          (lastVisibleItemPosition == parentRecyclerViewAdapter.getItemCount() - 1);

      // Try discover the child recycler view
      if (lastAdapterItemIsVisible) {
        // lastItem is replaced even if the child list is not found inside it.
        lastItem = parentRecyclerViewLayoutManager.findViewByPosition(lastVisibleItemPosition);

        if (lastItem == null) {
          return;
        }

        View v = lastItem.findViewWithTag(childRecyclerViewId);
        if (v != null) {
          if (!(v instanceof RecyclerView)) {
            LogHelper.warn(TAG, "onNestedScroll: View found for childRecyclerViewId "
                + childRecyclerViewId
                + " is not a recycler view.");
            return;
          }

          // This marker lets the detach listener clear the references once the item leaves the
          // parent. It overwrites any tag the item already had.
          lastItem.setTag(LAST_ITEM_TAG);
          childRecyclerView = (RecyclerView) v;
          // Recorded so that a later upward parent scroll resets this list to its top.
          childRecyclerViewHistory.put(childRecyclerView, 0);
        }
      }
    }
  }

  @Nullable
  private RecyclerView findParentRecyclerView(ViewGroup v) {
    // This is only called with this, so v's child count and getChildAt(i) refer to the same
    // children. It returns null once a parent list is already set.
    final int totalVIews = v.getChildCount();

    // Get reference to parent recycler view
    for (int i = 0; i < totalVIews; i++) {
      View parentView = getChildAt(i);
      if (parentView instanceof RecyclerView && parentRecyclerView == null) {
        // The first recycler view found is used as the parent
        return (RecyclerView) parentView;
      }
    }
    return null;
  }

  // region lifecycle
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Takes the first RecyclerView child as the default parent. notifyParentReady can replace it
    // later.
    parentRecyclerView = findParentRecyclerView(this);
  }
  // endregion

  @MainThread
  public void scrollToPosition(int position) {

    // The child is reset to its top first, so jumping the parent does not leave the child partly
    // scrolled.
    if (childRecyclerView != null) {
      childRecyclerView.scrollToPosition(0);
    }

    if (parentRecyclerView != null) {
      parentRecyclerView.scrollToPosition(position);
    }

  }

  /**
   * The amount of pixels to the scroll down the parent view before scroll events are propagated to
   * the child view.
   * @param minOffset minimum offset for before scrolling child recycler related to
   */
  public void setLastItemMinTopY(Integer minOffset) {
    // A null value restores 0. The child then takes over once the last item's top reaches the
    // parent's top edge or above it.
    if (minOffset != null) {
      this.lastItemMinTopY = minOffset;
    } else {
      this.lastItemMinTopY = 0;
    }
  }

  @MainThread
  public void smoothScrollToPosition(int position) {
    // The child jumps to its top immediately. Only the parent scrolls smoothly.
    if (childRecyclerView != null){
      childRecyclerView.scrollToPosition(0);
    }

    if (parentRecyclerView != null){
      parentRecyclerView.smoothScrollToPosition(position);
    }
  }

  /**
   * top is the last item's top in parent coordinates. A positive dy moves content down. The amount
   * consumed is written to result[1], and the caller must zero it first.
   */
  private void handleParentRecyclerViewScroll(int top, int dy, int[] result) {

    // The last item has reached the threshold, so the child owns the scroll.
    if (top <= lastItemMinTopY) {

      if (dy > 0) {

        if (childRecyclerView != null) {

          if (childRecyclerView.getChildCount() != 0) {
            //progates scroll event down
            childRecyclerView.scrollBy(0, dy);
          }
          // This is claimed as consumed even when the child has no items, so the parent never
          // moves past the threshold.
          result[1] = dy;
        }
      } else {
        // check scroll dy of the child
        if (childRecyclerView != null) {

          // This is how far the child is scrolled from its top. At 0, the upward scroll is left
          // entirely to the parent (result stays 0).
          int childDy = childRecyclerView.computeVerticalScrollOffset();

          if (childDy != 0) {

            // Example: with childDy 300 and dy -100, the child moves up 100. With childDy 40 and
            // dy -100, the child moves -40 to its top, the parent moves -60, and all 100 are
            // reported.
            if (childDy > Math.abs(dy)) {

              // child recycler consumes the whole dy
              // info: high value of childDy means the list has been scrolled down.

              childRecyclerView.scrollBy(0, dy);

              result[1] = dy;

            } else {
              // child recycler view can't consume the whole dy
              // it'll scroll to the top and the rest will be consumed by the parent recycler view.

              childRecyclerView.scrollBy(0, -childDy);

              if (parentRecyclerView != null) {
                parentRecyclerView.scrollBy(0, childDy + dy);
                result[1] = dy;

              } else {
                // Without a parent, only the child's share is reported.
                result[1] = -childDy;
              }

            }
          }
        }
      }
    } else {
      // scroll events normally handled by parent unless the parent recycler view can no longer
      // scroll

      if (dy > 0) {

        // Example: with top 30 and dy 50, the parent moves 30, putting the last item at y 0, and
        // the child moves 20. When top > dy nothing is consumed and the parent scrolls normally.
        if (top <= dy && parentRecyclerView != null) {
          // the parent recycler view can't consume the whole dy
          // it'll scroll to the top and the rest will be consumed by the child recycler view.

          parentRecyclerView.scrollBy(0, top);
          if (childRecyclerView != null) {

            int childDy = dy - top;

            // scrolls down the child
            childRecyclerView.scrollBy(0, childDy);

            result[1] = dy;

          } else {
            // Without a child, only the parent's share is claimed. The rest stays with the
            // dispatching list.
            result[1] = top;
          }

        }

      } else {
        // scrolling up: reset every child recycler view seen so far to its top

        if (!childRecyclerViewHistory.isEmpty()) {
          for (RecyclerView r : childRecyclerViewHistory.keySet()) {
            r.scrollToPosition(0);
          }

          // Afterwards only the current child is kept, so lists already reset are not scrolled
          // again on every upward event.
          childRecyclerViewHistory.clear();
          if (childRecyclerView != null) {
            childRecyclerViewHistory.put(childRecyclerView, 0);
          }
        }
      }
    }
  }
  //region Implementation of NestedScrollingParent
  @Override
  public void onNestedPreScroll(@NonNull View dispatchingView,
                                int dx,
                                int dy,
                                @NonNull int[] result,
                                int type) {
    // The scroll type is dropped, so fling-driven pre-scrolls are handled the same way as touch.
    onNestedPreScroll(dispatchingView, dx, dy, result);
  }

  @Override
  public void onNestedPreScroll(@NonNull View dispatchingView,
                                int dx,
                                int dy,
                                @NonNull int[] consumed) {

    // The outer parent gets the first share. consumed[1] holds its part before this view adds its
    // own.
    dispatchNestedPreScroll(dx, dy, consumed, null);

    // verify if the event has been dispatched by parent recycler view
    // and proceed when the last_item_element is still available
    if (lastItem != null && lastItem.getParent() != null) {

      // Scrolls from the child list or any other view pass through without coordination.
      if (dispatchingView == parentRecyclerView) {

        // Only what the outer parent left over is coordinated.
        dy -= consumed[1];

        scrollConsumed[1] = 0;

        handleParentRecyclerViewScroll(lastItem.getTop(), dy, scrollConsumed);

        // This view's share is added on top of the outer parent's, so the dispatching list scrolls
        // only the remainder.
        consumed [1] += scrollConsumed[1];
      }
    }
  }

  @Override
  public boolean onStartNestedScroll(@NonNull View child,
                                     @NonNull View target,
                                     int nestedScrollAxes,
                                     int type) {
    return onStartNestedScroll(child, target, nestedScrollAxes);
  }

  @Override
  public boolean onStartNestedScroll(@NonNull View child,
                                     @NonNull View target,
                                     int nestedScrollAxes) {
    // Only vertical nested scrolls are accepted. Horizontal ones are rejected.
    return ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
  }

  @Override
  public void onNestedScroll(@NonNull View target,
                             int dxConsumed,
                             int dyConsumed,
                             int dxUnconsumed,
                             int dyUnconsumed,
                             int type) {
    onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
  }

  @Override
  public void onNestedScroll(@NonNull View dispatchingView,
                             int dxConsumed,
                             int dyConsumed,
                             int dxUnconsumed,
                             int dyUnconsumed) {
    // Dispatch up to the nested parent
    dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, null);

    // Discovery runs after each scroll, since the last item can only become visible by scrolling
    // the parent.
    discoverChildren(dispatchingView);
  }

  @Override
  public void onNestedScrollAccepted(@NonNull View child,
                                     @NonNull View target,
                                     int nestedScrollAxes,
                                     int type) {
    onNestedScrollAccepted(child, target, nestedScrollAxes);
  }

  @Override
  public void onNestedScrollAccepted(@NonNull View child,
                                     @NonNull View target,
                                     int nestedScrollAxes) {
    // Reset any previous nested scrolling.
    parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    // Dispatch up our nested parent
    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
  }

  @Override
  public void onStopNestedScroll(@NonNull View child, int type) {
    onStopNestedScroll(child);
  }

  @Override
  public void onStopNestedScroll(@NonNull View target) {
    parentHelper.onStopNestedScroll(target);

    // let anyone know that we are done with the scroll
    stopNestedScroll();
  }
  //endregion

  //region Implementation of NestedScrollingParent interface methods for lint method resolution
  @Override
  public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
    // Not supported
    return false;
  }

  @Override
  public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
    // Not supported
    return false;
  }
  //endregion

  //region Implementation of NestedScrollingChild
  @Override
  public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
    return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
  }

  @Override
  public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
  }

  @Override
  public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
    return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
  }

  @Override
  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
    return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
  }

  @Override
  public int getNestedScrollAxes() {
    return this.parentHelper.getNestedScrollAxes();
  }

  @Override
  public boolean hasNestedScrollingParent() {
    return this.childHelper.hasNestedScrollingParent();
  }

  @Override
  public boolean isNestedScrollingEnabled() {
    return this.childHelper.isNestedScrollingEnabled();
  }

  @Override
  public void setNestedScrollingEnabled(boolean enabled) {
    this.childHelper.setNestedScrollingEnabled(enabled);
  }

  @Override
  public boolean startNestedScroll(int axes) {
    return this.childHelper.startNestedScroll(axes);
  }

  @Override
  public void stopNestedScroll() {
    this.childHelper.stopNestedScroll();
  }
  //endregion

  @Nullable
  public RecyclerView getChildRecyclerView() {
    return childRecyclerView;
  }

  @MainThread
  public void setChildRecyclerViewId(@Nullable String nativeTag) {
    this.childRecyclerViewId = nativeTag;
  }

  @MainThread
  public void setLastItemId(@Nullable String lastItemId) {
    this.lastItemId = lastItemId;
  }

  @MainThread
  public void setParentRecyclerViewId(@Nullable String parentRecyclerViewId) {
    this.parentRecyclerViewId = parentRecyclerViewId;
  }

  @MainThread
  public void notifyChildReady() {
    // An empty id clears the child. A missing lastItemId only logs and keeps the current child.
    if (TextUtils.isEmpty(childRecyclerViewId)) {
      childRecyclerView = null;
      return;
    }

    if (TextUtils.isEmpty(lastItemId)) {
      LogHelper.warn(TAG, "notifyChildReady: lastItemId "
          + "(value = " + lastItemId
          + ") is null or empty.");
      return;
    }

    // This relies on lastItem having been found first by notifyParentReady or discoverChildren.
    if (lastItem == null) {
      childRecyclerView = null;
      return;
    }

    View v = lastItem.findViewWithTag(childRecyclerViewId);
    if (v == null) {
      LogHelper.warn(TAG, "notifyChildReady: "
              + "No view found for childRecyclerViewId = "
              + childRecyclerViewId);
      childRecyclerView = null;
    } else if (!(v instanceof RecyclerView)) {
      LogHelper.warn(TAG, "notifyChildReady: View found for "
              + "childRecyclerViewId = "
              + childRecyclerViewId
              + " is not a RecyclerView");
      childRecyclerView = null;
    } else {
      childRecyclerView = (RecyclerView) v;
      childRecyclerViewHistory.put(childRecyclerView, 0);
    }
  }

  /**
   * Resolves the parent list and the last item by their React Native tags, searched within this
   * view's subtree.
   */
  @MainThread
  public void notifyParentReady() {
    // An empty id clears the parent. If the lookup fails, the previous parent is kept.
    if (TextUtils.isEmpty(parentRecyclerViewId)) {
      parentRecyclerView = null;
    } else {
      View v = findViewWithTag(parentRecyclerViewId);
      if (v == null) {
        LogHelper.warn(TAG, "notifyParentReady: No view found for "
                + "parentRecyclerViewId = " + parentRecyclerViewId);
      } else if (!(v instanceof RecyclerView)) {
        LogHelper.warn(TAG, "notifyParentReady: View found for "
                + "parentRecyclerViewId = "
                + parentRecyclerViewId
                + " is not a RecyclerView");
      } else {
        parentRecyclerView = (RecyclerView) v;
        // Each successful call adds another listener to the list.
        parentRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
          @Override
          public void onChildViewAttachedToWindow(@NonNull View view) {

          }

          @Override
          public void onChildViewDetachedFromWindow(@NonNull View view) {
            // the tagged last item left the parent, so drop the stale references
            if (LAST_ITEM_TAG.equals(view.getTag())) {
              // After clearing, discoverChildren finds them again on a later parent scroll. Until
              // then, onNestedPreScroll does no coordination.
              childRecyclerView = null;
              lastItem = null;
            }
          }
        });
      }
    }

    // last item dispatches the scroll events upwards and coordinates the scroll between parent and child
    if (!TextUtils.isEmpty(lastItemId)) {
      View v = findViewWithTag(lastItemId);
      int iterations = 0;

      // walk up from the tagged view until reaching a direct child of the parent recycler view
      while (iterations <= lastItemMaxDiscoveryDepth) {
        // The walk stops on a null parentRecyclerViewId, even when a parent list was found during
        // inflation.
        if (v == null || parentRecyclerViewId == null) {
          break;
        }

        // At most six levels are checked: the tagged view and five ancestors.
        if (v.getParent() == parentRecyclerView) {
          lastItem = v;

          break;
        }

        v = (View) v.getParent();
        iterations++;
      }

      // lastItem is not cleared before the walk, so a failed search keeps any earlier value.
      // Nothing is logged when iterations is 0.
      if (iterations != 0 && lastItem == null) {
        Log.w(TAG, "notifyParentReady: Could not find lastItem with correct parent after 5 discovery loops.");
      }

      if (iterations != 0 && lastItem != null) {
        Log.w(TAG, "notifyParentReady: The lastItem with correct parent was found after " + iterations + " discovery loops.");
      }
    } else {
      // Without a lastItemId, onNestedPreScroll does no coordination, because it requires
      // lastItem.
      lastItem = null;
    }
  }

  @Override
  public int computeVerticalScrollRange() {

    // Scroll metrics come from the parent list, so scrollbars and outer views see the parent's
    // extent rather than this frame's.
    if (parentRecyclerView != null) {
      return parentRecyclerView.computeVerticalScrollRange();
    }

    return super.computeVerticalScrollRange();
  }

  @Override
  public int computeVerticalScrollOffset() {
    if (parentRecyclerView != null) {
      return parentRecyclerView.computeVerticalScrollOffset();
    }

    return super.computeVerticalScrollOffset();
  }

  @Override
  public int computeVerticalScrollExtent() {

    if (parentRecyclerView != null) {
      return parentRecyclerView.computeVerticalScrollExtent();
    }

    return super.computeVerticalScrollExtent();
  }
}
