package addon;

/**
 * An add-on that React Native pages use: it keeps the callback through which its host activity's
 * results and permission requests reach it.
 */
public abstract class ReactAddon {
    protected final ActivityCallback activityCallback;

    public ReactAddon(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }
}
