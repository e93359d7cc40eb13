/*
 * A frame layout that tracks scan requests by account number and lists the scans that failed. A
 * number enters scanningList through startScan. Its result then arrives through onScanSuccess,
 * onScanResult or onScanError, which take it out of scanningList and then drop its error row, add
 * or replace an error row, or move it to timeoutList. Changes in the two lists are reported
 * through notifyStateChanged to one listener: the item listener if one is set, otherwise the
 * header listener. The layout shows itself while the adapter holds rows and hides itself when it
 * holds none. The constructor runs initView first, because every other method uses the adapter or
 * views created there.
 */
package com.dalveren.servicepoint.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.common.bean.Result;

import app.core.ConfigKeys;
import app.core.DialogStyles;
import app.core.ViewIds;
import app.errors.ErrorHandler;
import network2.NetworkErrors;

import java.util.ArrayList;
import java.util.List;

public class ScanInteractionLayout extends FrameLayout {

    /**
     * Gets one finish callback with a success flag, and only when no item listener is set.
     */
    public interface HeaderListener {

        void onStateChanged(boolean hasPendingItem, boolean hasTimeoutItem);

        void onScanStarted(String accNo);

        void onTimeout(String accNo);

        void onScanFinished(String accNo, boolean success);
    }

    /**
     * Gets separate success and failure callbacks; only the success callback carries the result
     * data.
     */
    public interface ItemListener {

        void onStateChanged(boolean hasPendingItem, boolean hasTimeoutItem);

        void onScanStarted(String accNo);

        void onTimeout(String accNo);

        void onScanSucceeded(String accNo, Object data);

        void onScanFailed(String accNo);
    }

    /**
     * One error row. Passing a null retcode leaves the default of -1.
     */
    public class ScanItem {
        public int retcode = -1;
        public String code;
        public String message;

        public ScanItem(String code, String message, Integer retcode) {
            this.code = code;
            this.message = message;

            if (retcode != null) {
                this.retcode = retcode;
            }
        }

        public String getCode() {
            return code;
        }

        @NonNull
        public String getMessage() {
            return message == null ? "" : message;
        }

        public int getRetcode() {
            return retcode;
        }
    }

    /**
     * Shows ScanItem rows in the error list.
     */
    public class ScanItemAdapter extends BaseQuickAdapter<ScanItem, BaseViewHolder> {

        public ScanItemAdapter() {
            super(DialogStyles.scanErrorItem);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ScanItem item) {
            // A null row stays in the list but is hidden.
            if (item == null) {
                holder.itemView.setVisibility(GONE);
                return;
            }

            if (holder.itemView.getVisibility() != VISIBLE) {
                holder.itemView.setVisibility(VISIBLE);
            }

            // For code "A1" and an empty message this builds "A1 ", which is formatted together
            // with the retcode.
            String code = item.getCode() + " " + item.getMessage();
            holder.setText(ViewIds.errorText, ErrorHandler.formatError(item.getRetcode(), code));
        }
    }

    public ViewGroup container;
    public RecyclerView rvErrorNo;
    public ImageView btnDel;

    public ScanItemAdapter adapter;

    public HeaderListener headerListener;
    public ItemListener itemListener;

    /**
     * Numbers with a request in flight. The contains check in startScan keeps this to one entry
     * per number.
     */
    public ArrayList<String> scanningList = new ArrayList<>();
    /**
     * Numbers whose request timed out. addToTimeout keeps out duplicates.
     */
    public ArrayList<String> timeoutList = new ArrayList<>();

    public ScanInteractionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanInteractionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs before any other method can reach
     * adapter.
     */
    public ScanInteractionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getScanningList() {
        return scanningList;
    }

    public List<String> getTimeoutList() {
        return timeoutList;
    }

    /**
     * Removes only the error row; scanningList is not touched.
     */
    public void removeScan(String accNo) {
        removeScanItem(accNo);
    }

    /**
     * Unlike clearTimeoutList, this sends no state callback.
     */
    public void removeTimeout(String accNo) {
        timeoutList.remove(accNo);
    }

    public void clearTimeoutList() {
        timeoutList.clear();
        notifyStateChanged();
    }

    /**
     * Each timed-out number becomes an error row with the timeout text and retcode -1; no scan is
     * restarted. The list is then cleared and the new state reported. addScan never touches
     * timeoutList, so the cached size stays valid.
     */
    public void retryTimeouts() {
        int size = timeoutList == null ? 0 : timeoutList.size();
        for (int i = 0; i < size; i++) {
            addScan(timeoutList.get(i), getContext().getString(ConfigKeys.scanTimeout), null);
        }

        clearTimeoutList();
    }

    /**
     * Empty numbers are ignored. A row with the same number and message is left where it is.
     * Otherwise any old row is replaced by a new one at the top. For example, "A1" at index 3 with
     * message "x" gets message "y": index 3 is removed and the new row is inserted at 0.
     */
    public void addScan(String accNo, String message, Integer retcode) {
        if (TextUtils.isEmpty(accNo)) {
            return;
        }

        int index = indexOfCode(accNo);
        if (index != -1) {
            ScanItem item = adapter.getItem(index);
            if (item != null && item.getMessage().equals(message)) {
                return;
            }

            adapter.remove(index);
        }

        adapter.addData(0, new ScanItem(accNo, message, retcode));
        updateVisibility();
        if (container.getVisibility() == VISIBLE) {
            rvErrorNo.scrollToPosition(0);
        }
    }

    /**
     * A number that is already scanning is ignored, so no second start callback fires.
     */
    public void startScan(String accNo) {
        if (scanningList.contains(accNo)) {
            return;
        }

        updateScanning(accNo, true);

        // The item listener takes precedence over the header listener
        if (itemListener != null) {
            itemListener.onScanStarted(accNo);
        } else if (headerListener != null) {
            headerListener.onScanStarted(accNo);
        }
    }

    public void onScanSuccess(String accNo, Object data) {
        handleSuccess(accNo, data);
    }

    /**
     * A null result gives an empty message and retcode -1 in the error row.
     */
    public void onScanResult(String accNo, Result result) {
        String message = null;
        Integer retcode = null;
        if (result != null) {
            message = result.message;
            retcode = result.retcode;
        }
        onScanFailed(accNo, result == null ? "" : message, retcode);
    }

    /**
     * A timeout adds no error row; the number only moves to timeoutList. Other errors become a row
     * that shows the exception message.
     */
    public void onScanError(String accNo, Throwable e) {
        if (NetworkErrors.isTimeout(e)) {
            addToTimeout(accNo);
        } else {
            String message = e == null ? "" : e.getMessage();
            onScanFailed(accNo, message, null);
        }
    }

    public boolean isPending(String accNo) {
        return (scanningList != null && scanningList.contains(accNo)) ||
                (timeoutList != null && timeoutList.contains(accNo));
    }

    /**
     * The listener is told before the error row is added.
     */
    public final void onScanFailed(String accNo, String errorMessage, Integer retcode) {
        updateScanning(accNo, false);
        if (itemListener != null) {
            itemListener.onScanFailed(accNo);
        } else if (headerListener != null) {
            headerListener.onScanFinished(accNo, false);
        }

        addScan(accNo, errorMessage, retcode);
    }

    /**
     * The error row is removed after the success callback, apart from rows kept by removeScanItem.
     */
    public final void handleSuccess(String accNo, Object data) {
        updateScanning(accNo, false);
        if (itemListener != null) {
            itemListener.onScanSucceeded(accNo, data);
        } else if (headerListener != null) {
            headerListener.onScanFinished(accNo, true);
        }

        removeScanItem(accNo);
    }

    /**
     * The number leaves scanningList, with a callback, before the duplicate check. A repeated
     * timeout therefore still clears the scanning state, but onTimeout fires only the first time.
     */
    public final void addToTimeout(String accNo) {
        updateScanning(accNo, false);
        if (timeoutList.contains(accNo)) {
            return;
        }

        timeoutList.add(accNo);
        notifyStateChanged();

        if (itemListener != null) {
            itemListener.onTimeout(accNo);
        } else if (headerListener != null) {
            headerListener.onTimeout(accNo);
        }
    }

    /**
     * Removes the row for accNo and refreshes visibility. Empty or unknown numbers do nothing.
     */
    public final void removeScanItem(String accNo) {
        if (TextUtils.isEmpty(accNo)) {
            return;
        }

        int index = indexOfCode(accNo);
        if (index == -1) {
            return;
        }

        // Items with these return codes stay in the list
        ScanItem item = adapter.getData().get(index);
        if (item != null && (item.getRetcode() == 100044 || item.getRetcode() == 120112007)) {
            return;
        }

        adapter.remove(index);
        updateVisibility();
    }

    /**
     * Adding does not check for duplicates, and removing drops only the first match. A state
     * callback follows in either case.
     */
    public final void updateScanning(String accNo, boolean isScanning) {
        if (isScanning) {
            scanningList.add(accNo);
        } else {
            scanningList.remove(accNo);
        }
        notifyStateChanged();
    }

    /**
     * Both flags are derived from list sizes. For example, one scanning entry and no timeouts
     * gives (true, false).
     */
    public final void notifyStateChanged() {
        boolean hasPending = (scanningList == null ? 0 : scanningList.size()) > 0;
        boolean hasTimeout = (timeoutList == null ? 0 : timeoutList.size()) > 0;
        if (itemListener != null) {
            itemListener.onStateChanged(hasPending, hasTimeout);
        } else if (headerListener != null) {
            headerListener.onStateChanged(hasPending, hasTimeout);
        }
    }

    /**
     * Linear search that returns the index of the first row with this code, skipping null rows, or
     * -1.
     */
    public final int indexOfCode(String accNo) {
        List<ScanItem> data = adapter.getData();
        if (data == null) {
            return -1;
        }

        int count = data.size();
        for (int i = 0; i < count; i++) {
            ScanItem item = data.get(i);
            if (item == null) {
                continue;
            }

            if (item.getCode().equals(accNo)) {
                return i;
            }
        }

        return -1;
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, inflate returns this layout itself, so container is this
        // view and the lookups below search its inflated children.
        container = (ViewGroup) inflater.inflate(DialogStyles.scanInteractionLayout, this, true);
        rvErrorNo = container.findViewById(ViewIds.errorList);
        btnDel = container.findViewById(ViewIds.deleteButton);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvErrorNo.setLayoutManager(layoutManager);
        adapter = new ScanItemAdapter();
        rvErrorNo.setAdapter(adapter);

        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every error row and hides the layout. scanningList and timeoutList are
                // left as they are.
                adapter.setNewData(new ArrayList<>(0));
                updateVisibility();
            }
        });
    }

    /**
     * Toggles this layout's own visibility, not that of the list.
     */
    public final void updateVisibility() {
        List<ScanItem> list = adapter.getData();
        if (list != null && list.size() != 0) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        } else {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * While set, this listener takes every callback and the header listener receives none.
     */
    public void setByItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void setByHeaderListener(HeaderListener listener) {
        headerListener = listener;
    }
}
