package app.toggle;

public class ToggleState {

    public boolean enabled;

    private Config2 config;

    public boolean isEnabled() {
        return enabled;
    }

    public Config2 getConfig() {
        return config;
    }

    /**
     * Readies the state before it is read: a state built with no config gets an empty one.
     */
    public void prepare() {
        if (config == null) {
            config = new Config2();
        }
    }

    public static class ToggleStateBuilder {
        public boolean enabled;


        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }


        /**
         * Built states always carry a null config; only enabled is taken from the builder.
         */
        public ToggleState build() {
            ToggleState s = new ToggleState();
            s.config = null;
            s.enabled = enabled;
            return s;
        }

    }

    public static class Config2 {
    }
}
