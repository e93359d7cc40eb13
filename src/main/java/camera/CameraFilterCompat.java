package camera;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.Identifier;

/**
 * A class that provides compatibility utility methods for CameraX {@link CameraFilter} class.
 */
public final class CameraFilterCompat {

    /**
     * The filter is not read; every filter maps to the same default identifier.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static @NonNull Identifier getDefaultIdentifier(@SuppressWarnings("unused") CameraFilter filter) {
        return CameraFilter.DEFAULT_ID;
    }

}
