package region;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.EnvironmentManager;
import app.region.RegionConfig;

/**
 * The app's current region (EnvironmentManager's region config), and the listeners told when
 * EnvironmentManager.setRegion changes it.
 */
public class RegionManager {

    public interface ChangeListener {
        void onRegionChanged();
    }

    private static final RegionManager INSTANCE = new RegionManager();

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static RegionManager getInstance() {
        return INSTANCE;
    }

    /** Upper-case region, e.g. "TW"; null before a region is set. */
    public String getRegion() {
        RegionConfig config = EnvironmentManager.getRegionConfig();
        return config == null ? null : config.getRegion();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void notifyRegionChanged() {
        for (ChangeListener listener : listeners) {
            listener.onRegionChanged();
        }
    }
}
