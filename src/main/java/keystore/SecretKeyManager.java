/*
 * Singleton around SecretKeyUtils. reset makes sure a stored key exists, and getSecretKey returns
 * that key's encoded bytes as a string, or an empty string when there is no key.
 */
package keystore;

import app.toggle.ToggleState;

/**
 * Secret key mgr
 */
public class SecretKeyManager {

    public boolean initialized;

    public SecretKeyManager() {
    }

    public String getSecretKey() {
        // isAvailable always returns true, so this check never throws.
        if (!isAvailable()) {
            throw new NullPointerException();
        }
        return SecretKeyUtils.getSecretKeyString();
    }

    public void reset(ToggleState.Config2 config) {
        // The config argument is not read; reset clears the flag and creates a key only if none is
        // stored yet.
        initialized = false;
        SecretKeyUtils.createSecretKey();
    }

    public static SecretKeyManager getInstance() {
        return Holder.getInstance();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAvailable() {
        return true;
    }

    public static class Holder {
        public static final SecretKeyManager INSTANCE = new SecretKeyManager();

        public static SecretKeyManager getInstance() {
            return INSTANCE;
        }
    }
}
