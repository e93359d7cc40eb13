/*
 * Maps the view ids of the hybrid web screens (title bar, web container, toolbar, card and the
 * scan screen's flash box and tip) to constants. The values come from the hybrid module's R class.
 */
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
    /**
     * These ids keep the camel-case names of their resources, unlike the snake-case ids above.
     */
    public static final int TITLE_BAR = R.id.titleBar;
    public static final int TITLE_VIEW = R.id.titleView;
    public static final int CLOSE_VIEW = R.id.closeView;
    public static final int SCAN_CONTAINER = R.id.scanContainer;
    public static final int FLASH_CHECK_BOX = R.id.flashCheckBox;
    public static final int TIP_VIEW = R.id.tipView;

    private ViewIds() {
    }
}
