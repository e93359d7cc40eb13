/*
 * Process-wide singleton holding two boolean flags, both false until set.
 */
package app.servicepoint;

public class StateFlags {
    /**
     * The public fields and the setters write the same values, and nothing in this class reads or
     * combines them.
     */
    public boolean enabled = false;
    public boolean active = false;

    private static class SingletonHolder {
        private static StateFlags sInstance = new StateFlags();

        public static StateFlags getInstance() {
            return sInstance;
        }
    }

    private StateFlags() {
    }

    public static StateFlags getInstance() {
        return SingletonHolder.getInstance();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
