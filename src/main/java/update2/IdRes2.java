/*
 * Gathers the view ids that the update dialogs look up, so that dialog code names them through one
 * holder and not through the resource class. Each constant is the resource id whose name is
 * "update_" followed by the field name in snake case, for example cancelText is
 * R.id.update_cancel_text. A new id should follow the same pattern so that the two stay easy to
 * match. The fields are int values resolved at build time, so referencing them costs nothing at
 * run time.
 */
package update2;

import com.dalveren.servicepoint.R;

/**
 * View ids of the update dialogs.
 */
public final class IdRes2 {
    /**
     * The fields are in alphabetical order rather than grouped by dialog, so a new id goes in at
     * its sorted place.
     */
    public static final int actionText = R.id.update_action_text;
    public static final int bodyDivider = R.id.update_body_divider;
    public static final int bottomDivider = R.id.update_bottom_divider;
    public static final int buttonId = R.id.update_button_id;
    public static final int buttonLayout = R.id.update_button_layout;
    /**
     * Three cancel entries (cancel, cancelDivider, cancelText) are separate ids, and a dialog
     * finds each one on its own.
     */
    public static final int cancel = R.id.update_cancel;
    public static final int cancelDivider = R.id.update_cancel_divider;
    public static final int cancelText = R.id.update_cancel_text;
    public static final int confirm = R.id.update_confirm;
    public static final int confirmButton = R.id.update_confirm_button;
    public static final int confirmText = R.id.update_confirm_text;
    public static final int contentId = R.id.update_content_id;
    public static final int contentLayout = R.id.update_content_layout;
    public static final int contentScrollView = R.id.update_content_scroll_view;
    public static final int counterText = R.id.update_counter_text;
    public static final int descriptionText = R.id.update_description_text;
    /**
     * The downgrade button and text sit apart from the primary and secondary buttons further down,
     * and each pair is its own id.
     */
    public static final int downgradeButton = R.id.update_downgrade_button;
    public static final int downgradeText = R.id.update_downgrade_text;
    /**
     * Download progress is spread over several ids, and downloadProgress, numberProgressBar,
     * percentText, progressBar, progressLayout and progressText each map to their own view.
     */
    public static final int downloadProgress = R.id.update_download_progress;
    public static final int firstRow = R.id.update_first_row;
    public static final int footerDivider = R.id.update_footer_divider;
    public static final int footerLayout = R.id.update_footer_layout;
    public static final int iconImage = R.id.update_icon_image;
    public static final int installLayout = R.id.update_install_layout;
    public static final int installText = R.id.update_install_text;
    public static final int installView = R.id.update_install_view;
    public static final int loadingContainer = R.id.update_loading_container;
    public static final int messageText = R.id.update_message_text;
    public static final int notesText = R.id.update_notes_text;
    /**
     * numberProgressBar and progressBar are different ids, so code that updates progress has to
     * use the one that the inflated layout contains.
     */
    public static final int numberProgressBar = R.id.update_number_progress_bar;
    public static final int percentText = R.id.update_percent_text;
    public static final int primaryButton = R.id.update_primary_button;
    public static final int progressBar = R.id.update_progress_bar;
    public static final int progressLayout = R.id.update_progress_layout;
    public static final int progressText = R.id.update_progress_text;
    public static final int scrollView = R.id.update_scroll_view;
    public static final int secondRow = R.id.update_second_row;
    public static final int secondaryButton = R.id.update_secondary_button;
    public static final int separatorView = R.id.update_separator_view;
    public static final int sizeText = R.id.update_size_text;
    public static final int targetSize = R.id.update_target_size;
    public static final int thirdRow = R.id.update_third_row;
    public static final int title = R.id.update_title;
    public static final int titleId = R.id.update_title_id;
    public static final int titleText = R.id.update_title_text;
    public static final int topDivider = R.id.update_top_divider;
    public static final int updateLog = R.id.update_update_log;
    public static final int versionText = R.id.update_version_text;
    /**
     * The three wms ids repeat the message and title roles under a separate name, and they differ
     * from messageText, title and titleText.
     */
    public static final int wmsMessageText = R.id.update_wms_message_text;
    public static final int wmsTitle = R.id.update_wms_title;
    public static final int wmsTitleText = R.id.update_wms_title_text;

    /**
     * The private constructor keeps this a pure constant holder, so no code outside can create an
     * instance.
     */
    private IdRes2() {
    }
}
