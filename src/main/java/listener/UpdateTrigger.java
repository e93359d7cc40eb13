package listener;

/**
 * Something that can be asked to check for an update now.
 */
public interface UpdateTrigger {
    void triggerCheck();
}
