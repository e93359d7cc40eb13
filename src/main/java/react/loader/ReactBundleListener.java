/*
 * Bundle-loader listener that forwards loading lifecycle callbacks to ReactLoadEvents, passing
 * itself along. On render it emits a change through TransifyChangeTask with its runtime and IPC
 * flag.
 */
package react.loader;

import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.dalveren.servicepoint.react.alsatia.TransifyChangeTask;

import nq.ReactLoadEvents;

public final class ReactBundleListener implements MultiBundleLoader.BundleLoaderListener {

    public final ReactRuntime reactRuntime;
    public final boolean ipcEnabled;

    public ReactBundleListener(ReactRuntime reactRuntime, boolean ipcEnabled) {
        this.reactRuntime = reactRuntime;
        this.ipcEnabled = ipcEnabled;
    }

    @Override
    public void onBeginLoading() {
        ReactLoadEvents.onBeginLoading(this);
    }

    @Override
    public void onEndLoading() {
        ReactLoadEvents.onEndLoading(this);
    }

    @Override
    public void onFirstLoad() {
        ReactLoadEvents.onFirstLoad(this);
    }

    @Override
    public final void onRender() {
        // Only render reaches the React runtime directly; the other callbacks just report this
        // listener to ReactLoadEvents.
        TransifyChangeTask.emitTransifyChange(reactRuntime, ipcEnabled);
    }

    @Override
    public void onUIError() {
        ReactLoadEvents.onUIError(this);
    }
}
