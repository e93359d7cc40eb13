/*
 * Binds ReceiveOrder items into list rows. An item with a non-empty title becomes a section
 * header, and any other item becomes an order row that shows its order number and, only for
 * receive type 2, its PU number. The outside code calls setSelectedCode to make the matching order
 * row animate its background once.
 */
package com.dalveren.servicepoint.inbound.singlereceive;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.res2.LayoutIds;
import app.res2.StringIdMap;
import app.res2.ViewIds;
import app.json.UiUtils;

import model.ReceiveOrder;

public class ReceiveDetailAdapter extends BaseQuickAdapter<ReceiveOrder, BaseViewHolder> {

    public String selectedCode;
    public int receiveType;
    public int entityType;

    public ReceiveDetailAdapter(int receiveType, int entityType, boolean isCompleted) {
        super(LayoutIds.itemReceiveOrder);
        this.receiveType = receiveType;
        this.entityType = entityType;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ReceiveOrder item) {
        // Title rows return before any order-row binding runs. Each branch sets the title and
        // order layouts the opposite way, so a recycled holder never shows both.
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setGone(ViewIds.layoutOrder, false);
            helper.setGone(ViewIds.layoutTitle, true);
            helper.setVisible(ViewIds.viewDivider, true);
            helper.setText(ViewIds.tvTitle, item.getTitle());
            if (item.hasTag()) {
                helper.setGone(ViewIds.ivTitleTag, true);
            } else {
                helper.setGone(ViewIds.ivTitleTag, false);
            }
            return;
        }

        helper.setGone(ViewIds.layoutOrder, true);
        helper.setGone(ViewIds.layoutTitle, false);

        helper.setText(ViewIds.tvOrderNo, item.getOrderNo());
        // Flash the row of the order that was just scanned, once
        if (!TextUtils.isEmpty(selectedCode) && selectedCode.equals(item.getOrderNo())) {
            UiUtils.animateBackgroundColor(helper.itemView, 445422248, -1, 2000L);
            // Clearing the code makes the flash one-shot: when this row is bound again,
            // selectedCode is null and no animation plays.
            selectedCode = null;
        }

        // The PU line shows only when receiveType is 2 and the item has a PU number. Otherwise it
        // is hidden, which also resets a recycled row that had shown one.
        boolean showPuNo = receiveType == 2
                && !TextUtils.isEmpty(item.getPuNo());
        if (showPuNo) {
            helper.setGone(ViewIds.tvPuNo, true);
            helper.setText(ViewIds.tvPuNo, mContext.getString(StringIdMap.puNoLabel) + ": " + item.getPuNo());
        } else {
            helper.setGone(ViewIds.tvPuNo, false);
        }
        helper.setVisible(ViewIds.viewDivider, true);
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
