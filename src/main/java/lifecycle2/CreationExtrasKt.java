/*
 * Always returns the shared empty CreationExtras instance, whatever owner is passed, so view-model
 * creation receives no extra values.
 */
package lifecycle2;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasKt {
    @NonNull
    public static CreationExtras defaultCreationExtras(HasDefaultViewModelProviderFactory owner) {
        return CreationExtras.Empty.INSTANCE;
    }
}
