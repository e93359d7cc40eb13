/*
 * Gathers colour and drawable resource ids for dialogs, tabs, notifications and the record
 * control, each field holding one id. Only messageIcon is a drawable and the rest are colours, so
 * the colour fields belong in colour lookups, not drawable ones.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * Drawable and colour ids of the dialogs, tabs, notifications and the record button.
 */
public final class DrawableRes2 {
    public static final int dialog_message_text = R.color.dialog_message_text;
    public static final int messageIcon = R.drawable.message_icon;
    public static final int notificationColor = R.color.notificationColor;
    public static final int recordProgress = R.color.recordProgress;
    public static final int recordProgressEnd = R.color.recordProgressEnd;
    public static final int recordRing = R.color.recordRing;
    public static final int tabAccent = R.color.tabAccent;
    public static final int tabTextNormal = R.color.tabTextNormal;
    public static final int tabTextSelected = R.color.tabTextSelected;
    public static final int tabTextSub = R.color.tabTextSub;
}
