/*
 * Keeps encoders in registration order, each paired with the data class it accepts, and returns
 * the first one whose class is the requested class or a supertype of it. Both methods synchronize
 * on the registry, so adding and looking up can run on different threads.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

/**
 * Contains an ordered list of encoders, each bound to the data class it handles.
 */
public class EncoderRegistry {

     public static final class EncoderEntry<T> {
        public final Class<T> dataClass;
        public final Encoder<T> encoder;

        public EncoderEntry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * True when the requested class is this entry's class or a subclass of it, so an earlier
         * entry for Object would hide every later, more specific entry.
         */
        public boolean handles(@NonNull Class<?> targetDataClass) {
            return dataClass.isAssignableFrom(targetDataClass);
        }
    }

    public final List<EncoderEntry<?>> encoders = new ArrayList<>();

    public synchronized <T> void add(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
        encoders.add(new EncoderEntry<T>(dataClass, encoder));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
        for (EncoderEntry<?> entry : encoders) {
            if (entry.handles(dataClass)) {
                return (Encoder<T>) entry.encoder;
            }
        }
        return null;
    }
}
