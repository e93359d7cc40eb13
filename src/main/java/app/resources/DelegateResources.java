package app.resources;

import android.content.res.Resources;

/**
 * Resources over the same assets, metrics and configuration as the wrapped ones, so a subclass can
 * replace single lookups and leave the rest to the framework.
 */
public class DelegateResources extends Resources {
    public final Resources base;

    @SuppressWarnings("deprecation")
    public DelegateResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }
}
