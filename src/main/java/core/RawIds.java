package core;

import com.dalveren.servicepoint.R;

/**
 * Raw resource ids used by the notification channels.
 */
public final class RawIds {
    public static final int notify_sound = R.raw.notify_sound;

    private RawIds() {
    }
}
