package resources2;

import com.dalveren.servicepoint.R;

/**
 * Plural strings of the picture picker.
 */
public final class PluralIds {
    public static final int MAX_SELECT_TIPS = R.plurals.picker_max_select_tips;

    private PluralIds() {
    }
}
