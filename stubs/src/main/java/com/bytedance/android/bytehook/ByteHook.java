package com.bytedance.android.bytehook;

/**
 * Stand-in for ByteDance's ByteHook PLT-hook library, whose engine is a native library that the
 * JVM can't load. init loads the library through the configured loader and reports the result
 * code; only the members this app calls.
 */
public class ByteHook {
    /** init succeeded. */
    private static final int OK = 0;
    /** The native library could not be loaded. */
    private static final int ERRNO_LOAD_LIBRARY = 100;

    private static int initStatus = -1;

    public interface ILibLoader {
        void loadLibrary(String libName);
    }

    public enum Mode {
        AUTOMATIC(0),
        MANUAL(1);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Config {
        private ILibLoader libLoader;
        private Mode mode = Mode.AUTOMATIC;
        private boolean debug;
    }

    public static class ConfigBuilder {
        private final Config config = new Config();

        public ConfigBuilder setLibLoader(ILibLoader libLoader) {
            config.libLoader = libLoader;
            return this;
        }

        public ConfigBuilder setMode(Mode mode) {
            config.mode = mode;
            return this;
        }

        public ConfigBuilder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Config build() {
            return config;
        }
    }

    /** The first call decides the result; later calls return it again. */
    public static synchronized int init(Config config) {
        if (initStatus != -1) {
            return initStatus;
        }
        try {
            if (config.libLoader != null) {
                config.libLoader.loadLibrary("bytehook");
            } else {
                System.loadLibrary("bytehook");
            }
            initStatus = OK;
        } catch (Throwable e) {
            initStatus = ERRNO_LOAD_LIBRARY;
        }
        return initStatus;
    }
}
