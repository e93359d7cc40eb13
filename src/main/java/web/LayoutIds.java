package web;

import hybrid.R;

/**
 * Layouts of the hybrid web screens.
 */
public final class LayoutIds {
    public static final int ACTIVITY_HYBRID = R.layout.activity_hybrid;
    public static final int FRAGMENT_HYBRID = R.layout.fragment_hybrid;
    public static final int HYBRID_DEFAULT_TITLEBAR = R.layout.hybrid_default_titlebar;
    public static final int POPUP_WEBVIEW_DIALOG = R.layout.popup_webview_dialog;
    public static final int ACTIVITY_SCAN_FOR_RESULT = R.layout.activity_scan_for_result;
    public static final int STUB_CAMERA_SCAN_VIEW = R.layout.stub_camera_scan_view;
    public static final int DIALOG_POPUP = R.layout.dialog_popup;
    public static final int DIALOG_SWITCH = R.layout.dialog_switch;
    public static final int FRAGMENT_SWITCH_ITEM = R.layout.fragment_switch_item;
    public static final int FRAGMENT_SWITCH_TAB = R.layout.fragment_switch_tab;
    public static final int HYBRID_CONTENT_ERROR_VIEW = R.layout.hybrid_content_error_view;
    public static final int HYBRID_DEFAULT_ERROR_VIEW = R.layout.hybrid_default_error_view;
    public static final int HYBRID_DEFAULT_PROGRESS_VIEW = R.layout.hybrid_default_progress_view;
    /** DefaultWebviewActivity's screen. */
    public static final int webActivity = R.layout.activity_default_webview;

    private LayoutIds() {
    }
}
