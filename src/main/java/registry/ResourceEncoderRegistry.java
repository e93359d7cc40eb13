/*
 * Keeps resource encoders in registration order and returns the first one whose class is the
 * requested class or one of its supertypes, or null when none match. Both methods lock the
 * registry.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.cache3.ResourceEncoder;

public class ResourceEncoderRegistry {
    public final List<ResourceEncoderEntry<?>> encoders = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <Z> void add(@NonNull Class<Z> dataClass, @NonNull ResourceEncoder<Z> encoder) {
        encoders.add(new ResourceEncoderEntry<>(dataClass, encoder));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> dataClass) {
        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            // TODO: this cast is unsafe, but should always be safe unless someone screws up indexing.
            ResourceEncoderEntry<Z> entry = (ResourceEncoderEntry<Z>) encoders.get(i);
            if (entry.handles(dataClass)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public static final class ResourceEncoderEntry<T> {
        public final Class<T> dataClass;
        public final ResourceEncoder<T> encoder;

        public ResourceEncoderEntry(@NonNull Class<T> dataClass, @NonNull ResourceEncoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * A request for a subclass matches an entry for its superclass, so an earlier general
         * entry hides a later specific one.
         */
        public boolean handles(@NonNull Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }


}
