/*
 * Wraps a layout whose whole tree is one calendar view. inflate creates it, optionally adds it to
 * a parent, and passes it to bind, which casts the root, so rootView and calendar are the same
 * object. No child lookup happens, so bind cannot fail for a missing view; a root of another type
 * throws ClassCastException.
 */
package com.dalveren.sc.android.business.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.ui.calendar.CalendarView;

import ui.ids.ReactLayouts;

public final class ReactCalendarViewBinding implements ViewBinding {
  @NonNull
  public final CalendarView rootView;

  @NonNull
  public final CalendarView calendar;

  public ReactCalendarViewBinding(@NonNull CalendarView rootView,
      @NonNull CalendarView calendar) {
    this.rootView = rootView;
    this.calendar = calendar;
  }

  @Override
  @NonNull
  public CalendarView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactCalendarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ReactLayouts.reactCalendarViewLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactCalendarViewBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave null fields, so a null root is rejected up front with a
    // message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CalendarView calendar = (CalendarView) rootView;

    return new ReactCalendarViewBinding((CalendarView) rootView, calendar);
  }
}
