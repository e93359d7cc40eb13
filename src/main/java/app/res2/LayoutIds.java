/*
 * Gathers the layout resource ids of the receive screens. Several layouts appear under two names,
 * a camelCase one and the resource's own snake_case one, so code may use either spelling.
 */
package app.res2;

import com.dalveren.servicepoint.R;

/**
 * The receive screens' layouts.
 */
public final class LayoutIds {
    public static final int receiveActivityCommonList = R.layout.receive_activity_common_list;
    /**
     * Same layout as receiveActivityCommonList.
     */
    public static final int receive_activity_common_list = R.layout.receive_activity_common_list;
    public static final int receiveActivityReceiveDetail = R.layout.receive_activity_receive_detail;
    public static final int detailHeader = R.layout.receive_item_receive_detail_header;
    /**
     * Same layout as detailHeader.
     */
    public static final int receive_item_receive_detail_header = R.layout.receive_item_receive_detail_header;
    public static final int receiveDialogNotifyNormal = R.layout.receive_dialog_notify_normal;
    /**
     * dialogExceptionReason and dialogPopupMessage reuse the normal notify dialog layout, so a
     * change to that layout changes all three dialogs.
     */
    public static final int dialogExceptionReason = R.layout.receive_dialog_notify_normal;
    public static final int dialogPopupMessage = R.layout.receive_dialog_notify_normal;
    public static final int receiveItemFleetOrder = R.layout.receive_item_fleet_order;
    public static final int itemReceiveOrder = R.layout.receive_item_detail_order;
    public static final int taskItem = R.layout.receive_item_task;
    /**
     * The one layout here from the inbound resources rather than the receive ones.
     */
    public static final int inbound_item_task_paging_search = R.layout.inbound_item_task_paging_search;
    public static final int hintHeader = R.layout.receive_layout_hint_header;
    public static final int emptyView = R.layout.receive_layout_empty;
}
