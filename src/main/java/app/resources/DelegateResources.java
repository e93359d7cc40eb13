package app.resources;

import android.content.res.Resources;

/**
 * Resources over the same implementation (assets, metrics, configuration) as the wrapped ones, so a subclass can
 * replace single lookups and leave the rest to the framework.
 */
public class DelegateResources extends Resources {
    public final Resources base;

    public DelegateResources(Resources base) {
        // The framework's own form (hidden API): the wrapped resources' class loader and
        // implementation, so drawables and the classes they name load as they do there.
        super(base.getClassLoader());
        setImpl(base.getImpl());
        this.base = base;
    }
}
