/*
 * Callback interface for a change in an integer value, given the previous and the new value.
 */
package app.callback3;

public interface ValueChangeListener {
    void onChanged(final int oldValue, final int newValue);
}
