/*
 * Resolves named values for AcceleratorManager: only "baseUrl", matched case-insensitively, yields
 * a value (the environment base URL), and every other key yields null.
 */
package accelerator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.accelerator.ValueResolver;
import app.core.EnvironmentManager;

public class GlobalKeyResolver implements ValueResolver {

    @Nullable
    @Override
    public Object lookup(@NonNull String key) {
        if (key.equalsIgnoreCase("baseUrl")) {
            return EnvironmentManager.getBaseUrl();
        }
        return null;
    }
}
