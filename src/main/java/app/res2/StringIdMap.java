/*
 * Gathers the receive screens' string resource ids under shorter names; each value is an id to
 * pass to getString or setText, not the text itself.
 */
package app.res2;

import com.dalveren.servicepoint.R;

/**
 * The receive screens' strings.
 */
public final class StringIdMap {
    public static final int pageTitle = R.string.receive_page_title;
    public static final int receiveTabTitle = R.string.receive_tab_title;
    /**
     * The three tab titles map to the created, receiving and done strings, in that order.
     */
    public static final int firstTabTitle = R.string.receive_tab_created;
    public static final int secondTabTitle = R.string.receive_tab_receiving;
    public static final int thirdTabTitle = R.string.receive_tab_done;
    /**
     * The only snake_case name here; it maps to receive_search_hint.
     */
    public static final int inbound_search_txt_input_receive_task_hint = R.string.receive_search_hint;
    public static final int createTime = R.string.receive_create_time;
    public static final int duplicateScan = R.string.receive_duplicate_scan;
    public static final int emptyHint = R.string.receive_empty_hint;
    public static final int handoverCompleted = R.string.receive_handover_completed;
    public static final int invalidOrderNo = R.string.receive_invalid_order_no;
    public static final int manualInput = R.string.receive_manual_input;
    public static final int operationInProgress = R.string.receive_operation_in_progress;
    public static final int puNoLabel = R.string.receive_pu_no;
    public static final int taskCompleted = R.string.receive_task_completed;
    /**
     * complete and confirm are separate strings from handoverCompleted and taskCompleted.
     */
    public static final int complete = R.string.receive_complete;
    public static final int confirm = R.string.receive_confirm;
    public static final int tips = R.string.receive_tips;
}
