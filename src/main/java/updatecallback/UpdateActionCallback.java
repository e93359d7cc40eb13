package updatecallback;

/**
 * What the user chose in the update dialog: 0 confirm, 1 cancel, 2 permission granted.
 */
public interface UpdateActionCallback {
    void onAction(int action);
}
