/*
 * Maps a status code of 1, 2 or 3 plus an item count to one of six ConfigKeys values. The multiple
 * variant is chosen only when count is greater than 1.
 */
package app.common2;

import android.content.Context;

import app.core.ConfigKeys;

public final class StatusIconResolver {

    public static int getStatusIconRes(Context context, int status, int count) {
        if (status == 1) {
            return count > 1 ? ConfigKeys.statusOneMultiple : ConfigKeys.statusOneSingle;
        } else if (status == 2) {
            return count > 1 ? ConfigKeys.statusTwoMultiple : ConfigKeys.statusTwoSingle;
        } else if (status == 3) {
            return count > 1 ? ConfigKeys.statusThreeMultiple : ConfigKeys.statusThreeSingle;
        }
        // Any other status, for example 0 or 4, returns the single variant for status 1 whatever
        // the count is.
        return ConfigKeys.statusOneSingle;
    }

}
