/*
 * Gives the shared layout resource ids constant names, each field holding one R.layout id, so
 * callers inflate by these names instead of reaching into R directly. Several layouts appear under
 * two names, and either name inflates the same file. Changing one field does not move its twin.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * Layout ids of the shared dialogs, popups, list items and screens (the alert and confirm dialogs
 * share one layout).
 */
public final class DialogStyles {
    /**
     * Holds base_dialog_loading, which is a different layout from layoutBaseLoadingDialog's
     * base_loading_dialog and from base_layout_loading, so pick the loading view by its exact
     * name.
     */
    public static final int LOADING_LAYOUT = R.layout.base_dialog_loading;
    public static final int TRANSPARENT_LAYOUT = R.layout.base_dialog_transparent;
    public static final int alertDialog = R.layout.base_dialog_alert;
    public static final int basePopupCommonParcelInfoValidate = R.layout.base_popup_common_parcel_info_validate;
    public static final int baseScanInteractionTimeoutTips = R.layout.base_scan_interaction_timeout_tips;
    public static final int base_empty_scan_page = R.layout.base_empty_scan_page;
    public static final int base_item_header_info = R.layout.base_item_header_info;
    public static final int base_item_scan_interaction_error = R.layout.base_item_scan_interaction_error;
    public static final int base_item_select_rb = R.layout.base_item_select_rb;
    public static final int base_layout_common_paging = R.layout.base_layout_common_paging;
    public static final int base_layout_common_paging_search = R.layout.base_layout_common_paging_search;
    public static final int base_layout_connected_tab = R.layout.base_layout_connected_tab;
    public static final int base_layout_connected_tab_item = R.layout.base_layout_connected_tab_item;
    public static final int base_layout_empty_task_view = R.layout.base_layout_empty_task_view;
    public static final int base_layout_empty_view = R.layout.base_layout_empty_view;
    public static final int base_layout_item_input_info = R.layout.base_layout_item_input_info;
    public static final int base_layout_loading = R.layout.base_layout_loading;
    public static final int base_layout_paging_empty = R.layout.base_layout_paging_empty;
    public static final int confirm_dialog = R.layout.base_dialog_alert;
    /**
     * Same id as base_layout_connected_tab, so code using either name gets the identical layout.
     */
    public static final int connectedTab = R.layout.base_layout_connected_tab;
    /**
     * Same id as base_layout_connected_tab_item.
     */
    public static final int connectedTabItem = R.layout.base_layout_connected_tab_item;
    public static final int defaultDialog = R.layout.base_dialog_default;
    public static final int errorDialog = R.layout.base_dialog_error;
    public static final int inputLayout = R.layout.base_popup_input;
    public static final int layoutBaseLayoutLoadingPopup = R.layout.base_layout_loading_popup;
    public static final int layoutBaseLayoutScanInteractionContainer = R.layout.base_layout_scan_interaction_container;
    public static final int layoutBaseLayoutTitleRvSelect = R.layout.base_layout_title_rv_select;
    public static final int layoutBaseLoadingDialog = R.layout.base_loading_dialog;
    public static final int layoutBasePopupCommonInputCode = R.layout.base_popup_common_input_code;
    public static final int notifyDialog = R.layout.base_dialog_notify;
    /**
     * Points at the same layout as base_layout_paging_empty, so pagingStyle is a layout id, not a
     * style resource.
     */
    public static final int pagingStyle = R.layout.base_layout_paging_empty;
    public static final int receiveItemReceiveOrder = R.layout.receive_item_receive_order;
    public static final int resLayoutCommonTab = R.layout.base_activity_common_tab;
    public static final int resLayoutItemSelect = R.layout.base_dialog_item_select;
    public static final int resLayoutLoadingView = R.layout.base_common_layout_loading_view;
    public static final int resLayoutRecordVideo = R.layout.base_activity_record_video;
    /**
     * Same id as base_item_scan_interaction_error.
     */
    public static final int scanErrorItem = R.layout.base_item_scan_interaction_error;
    /**
     * Same id as layoutBaseLayoutScanInteractionContainer.
     */
    public static final int scanInteractionLayout = R.layout.base_layout_scan_interaction_container;
}
