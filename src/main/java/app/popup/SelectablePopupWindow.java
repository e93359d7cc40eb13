/*
 * List popup that tracks one selected position and the one before it, both -1 when none. s binds
 * each row by finding the item's index in the list from m(), and calls onItemBound with the
 * selected flag true only for the selected row. setSelectedIndex and clearSelection refresh just
 * the affected rows, shifting each position by l()'s header count because adapter positions
 * include headers.
 */
package app.popup;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.common.widget.popup.ListPopupWindow;

import java.util.List;

public abstract class SelectablePopupWindow<T> extends ListPopupWindow<T> {
    public final static String TAG = SelectablePopupWindow.class.getSimpleName();
    public static int counter = 0;

    public int previousIndex = -1; //上一个选中项的索引

    public int selectedIndex = -1; //当前选中项的索引

    public SelectablePopupWindow(Context activity, @LayoutRes int layoutId, int width, int height) {
        super(activity, layoutId, width, height);
    }

    @Override
    public void s(BaseViewHolder helper, T item) {
        List<T> sourceList = m();
        // indexOf returns the first equal item. Items that compare equal all get the first one's
        // index, and a null list or a missing item gives -1.
        int index = sourceList == null ? - 1 : sourceList.indexOf(item);
        // For example, with selectedIndex 2, only the row whose item sits at index 2 is bound with
        // the selected flag true.
        if (selectedIndex != -1 && index == selectedIndex) {
            onItemBound(helper, item, index, true);
        } else {
            onItemBound(helper, item, index, false);
        }
    }


    public abstract void onItemBound(BaseViewHolder helper, T item, int index, boolean showSelectedTag);

    public void clearSelection() {
        // No-op when nothing is selected. previousIndex keeps the cleared position so that row can
        // be redrawn; with one header and selection 3, row 4 is refreshed.
        if (selectedIndex != -1) {
            previousIndex = selectedIndex;
            selectedIndex = -1;
            //适配器中的位置要加上 header 的数量
            l().notifyItemChanged(previousIndex + l().getHeaderLayoutCount());
        }
    }

    public T getSelectedItem() {
        // Returns null for no selection, and also when the stored index is past the end of the
        // list, for example after the list shrank.
        if (selectedIndex < 0) {
            return null;
        }
        List<T> sourceList = m();
        if (sourceList != null && selectedIndex < sourceList.size()) {
            return sourceList.get(selectedIndex);
        }
        return null;
    }

    public void setSelectedIndex(int newSelectedIndex) {
        int maxCnt = n();
        // Indexes outside 0 to n()-1 are ignored with no change to the selection.
        if (newSelectedIndex >= 0 && newSelectedIndex < maxCnt) {
            if (selectedIndex != -1) {
                previousIndex = selectedIndex;
            }
            selectedIndex = newSelectedIndex;
            //适配器中的位置要加上 header 的数量
            l().notifyItemChanged(selectedIndex + l().getHeaderLayoutCount());
            // Re-selecting the current index refreshes that row once. After clearSelection,
            // previousIndex still holds the cleared position, so the next selection also refreshes
            // that row.
            if (previousIndex != -1 && previousIndex != selectedIndex) {
                l().notifyItemChanged(previousIndex + l().getHeaderLayoutCount());
            }
        }
    }
}
