/*
 * Wraps a Resources object so that string lookups prefer runtime translations from
 * DynamicTranslation over packaged strings. getRemoteString maps an id to its entry name and asks
 * for a translation only while auto update is on. The getText and getString overrides return that
 * value when present and otherwise delegate to the wrapped resources.
 */
package app.resources;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.translation.DynamicTranslation;

import java.util.IllegalFormatException;

public class RemoteStringResources extends DelegateResources {
    @Nullable
    public final String getRemoteString(@StringRes int id) {
        if (DynamicTranslation.getInstance().isAutoUpdate()) {
            String resourceName = getResourceEntryName(id);
            String translation = DynamicTranslation.getInstance().translate(resourceName);
            if (translation != null && translation.startsWith("@string/")) {
                return null;
            }
            return translation;
        }
        return null;
    }

    @NonNull
    @Override
    public String getString(int id) throws Resources.NotFoundException {
        // Routing through getText makes the remote override apply to plain getString as well.
        return getText(id).toString();
    }

    @NonNull
    @Override
    public CharSequence getText(@StringRes int id) throws Resources.NotFoundException {
        String value = getRemoteString(id);
        if (value != null) {
            return value;
        }
        return super.getText(id);
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws Resources.NotFoundException {
        String raw = getString(id);
        try {
            // Example: a remote "%d items" given a String argument throws
            // IllegalFormatConversionException, so formatting falls back to the superclass with
            // the same id and arguments.
            return String.format(raw, formatArgs);
        } catch (IllegalFormatException e) {
            return super.getString(id, formatArgs);
        }
    }

    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        String value;
        // Unlike the one-argument getText, a lookup failure here is swallowed so that the
        // superclass can return def.
        try {
            value = getRemoteString(id);
        } catch (Resources.NotFoundException e) {
            value = null;
        }
        if (value != null) {
            return value;
        }
        return super.getText(id, def);
    }

    public RemoteStringResources(Resources resources) {
        super(resources);
    }

    public static RemoteStringResources of(Resources resources) {
        return new RemoteStringResources(resources);
    }
}
