/*
 * Read-only holder for a popup's title, content, button texts, button layout and an optional
 * content view; without setters, values come only from field defaults or reflection-based filling.
 */
package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.JsonElement;

public class PopupData {

  /**
   * Defaults to true, so a popup auto-dismisses unless the data turns it off.
   */
  private boolean isAutoDismiss = true;
  private boolean verticalButtons = false;

  private String title;

  private String content;

  private int contentViewType;
  /**
   * Kept as a raw JsonElement, so its structure is left to whatever code reads it along with
   * contentViewType.
   */
  private JsonElement contentView;

  private String okText;

  private String cancelText;

  public boolean isAutoDismiss() {
    return isAutoDismiss;
  }

  public boolean isVerticalButtons() {
    return verticalButtons;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    // Null content becomes an empty string, while the title and button-text getters can still
    // return null.
    return content == null ? "" : content;
  }

  public int getContentViewType() {
    return contentViewType;
  }

  public JsonElement getContentView() {
    return contentView;
  }

  public String getOkText() {
    return okText;
  }

  public String getCancelText() {
    return cancelText;
  }
}
