package decoder;

import android.content.Context;
import android.content.res.Configuration;

/**
 * How a preview frame is read: in portrait the camera's landscape frame is turned upright first.
 */
public class DecodeConfig {
    public final boolean portrait;

    public DecodeConfig(boolean portrait) {
        this.portrait = portrait;
    }

    public static DecodeConfig fromContext(Context context) {
        return new DecodeConfig(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
}
