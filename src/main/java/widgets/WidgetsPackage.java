package widgets;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's widget view managers for the RN pages. ImageBoundBoxViewManager (ImageBoundBoxView)
 * belongs here; it is not in the build yet (its SelectionView widget, config and events are
 * missing), so the package registers nothing for now.
 */
public class WidgetsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
