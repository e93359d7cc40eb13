package app.device2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads several values at once from the store that PreferenceStore writes.
 */
public class PreferenceUtils {

    /**
     * One value per key, in the order of the keys; a missing key gives "".
     */
    public static List<String> getStrings(Context context, List<String> keys) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        List<String> values = new ArrayList<>(keys.size());
        for (String key : keys) {
            values.add(store.getString(key, ""));
        }
        return values;
    }
}
