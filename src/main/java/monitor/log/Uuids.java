/*
 * Produces a random UUID as its standard 36-character hyphenated text.
 */
package monitor.log;

import androidx.annotation.NonNull;

import java.util.UUID;

public class Uuids {

    @NonNull
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
