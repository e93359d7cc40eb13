package widgets;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dalveren.react.sdk.view.boundbox.ImageBoundBoxViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's widget view managers for the RN pages: ImageBoundBoxViewManager (ImageBoundBoxView).
 */
public class WidgetsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new ImageBoundBoxViewManager());
        return managers;
    }
}
