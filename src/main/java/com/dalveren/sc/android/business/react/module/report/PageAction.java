/*
 * Page lifecycle stages, each with a fixed code from 0 to 3. intValueOf maps a code back to its
 * stage and returns null for any other code, such as 4 or -1.
 */
package com.dalveren.sc.android.business.react.module.report;

import androidx.annotation.Nullable;

public enum PageAction {
  PageEnter(0),
  PageRender(1),
  PageReady(2),
  PageLeave(3);

  public int value;

  PageAction(int value) {
    this.value = value;
  }

  @Nullable
  public static PageAction intValueOf(int type) {
    if (type == 0) {
      return PageEnter;
    } else if (type == 1) {
      return PageRender;
    } else if (type == 2) {
      return PageReady;
    } else if (type == 3) {
      return PageLeave;
    }

    return null;
  }
}
