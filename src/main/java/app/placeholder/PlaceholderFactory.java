/*
 * Static accessor for a Placeholder; getInstance always returns null, so callers receive no
 * instance.
 */
package app.placeholder;

import camera2.Placeholder;

public class PlaceholderFactory {

    public static Placeholder getInstance() {
        return null;
    }

}
