package app.ids;

import com.dalveren.servicepoint.R;

/**
 * View ids of the bottom sheet's choice rows.
 */
public final class BottomSheetIds {
    public static final int checkBox = R.id.checkbox;

    private BottomSheetIds() {
    }
}
