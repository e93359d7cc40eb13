package web;

import hybrid.R;

/**
 * View ids of the hybrid web screens.
 */
public final class ViewIds {
    public static final int TITLE_BAR_CONTAINER = R.id.title_bar_container;
    public static final int WEB_CONTAINER = R.id.web_container;
    public static final int CONTAINER = R.id.container;
    public static final int TOOLBAR = R.id.toolbar;
    public static final int CARD_VIEW = R.id.card_view;
    public static final int TITLE_BAR = R.id.titleBar;
    public static final int TITLE_VIEW = R.id.titleView;
    public static final int CLOSE_VIEW = R.id.closeView;
    public static final int SCAN_CONTAINER = R.id.scanContainer;
    public static final int FLASH_CHECK_BOX = R.id.flashCheckBox;
    public static final int TIP_VIEW = R.id.tipView;
    public static final int CONTENT_LAYOUT = R.id.content_layout;
    public static final int HEADER_DIVIDER = R.id.header_divider;
    public static final int FOOTER_DIVIDER = R.id.footer_divider;
    public static final int BODY_DIVIDER = R.id.body_divider;
    public static final int ACTION_DIVIDER = R.id.action_divider;
    public static final int TITLE_TEXT = R.id.title_text;
    public static final int MESSAGE_TEXT = R.id.message_text;
    public static final int CONFIRM_TEXT = R.id.confirm_text;
    public static final int CANCEL_TEXT = R.id.cancel_text;
    public static final int ICON_IMAGE = R.id.icon_image;
    public static final int SWITCH_TITLE_TEXT = R.id.switch_title_text;
    public static final int DIVIDER = R.id.divider;
    public static final int TAB_LAYOUT = R.id.tab_layout;
    public static final int PAGER = R.id.pager;
    public static final int RADIO_BUTTON = R.id.radio_button;
    public static final int RECYCLER_VIEW = R.id.recycler_view;
    public static final int ERROR_ICON_IMAGE = R.id.error_icon_image;
    public static final int ERROR_TITLE_TEXT = R.id.error_title_text;
    public static final int DESCRIPTION_TEXT = R.id.description_text;
    public static final int PROGRESS_BAR = R.id.progress_bar;
    /** Under the names DefaultWebviewActivity reads. */
    public static final int titleView = R.id.titleView;
    public static final int backButton = R.id.backView;
    public static final int closeButton = R.id.closeView;
    public static final int container = R.id.container;

    private ViewIds() {
    }
}
