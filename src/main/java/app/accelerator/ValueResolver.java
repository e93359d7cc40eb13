package app.accelerator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This interface is used to solve template in url/header/param of configuration.
 */
public interface ValueResolver {
    /**
     * lookup value for template.
     *
     * @param key the key of template
     * @return value which is used to replace template.
     */
    @Nullable
    Object lookup(@NonNull String key);
}
