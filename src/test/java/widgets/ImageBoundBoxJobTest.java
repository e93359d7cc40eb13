package widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalveren.react.sdk.R;
import com.dalveren.react.sdk.view.boundbox.ImageBoundBoxView;
import com.dalveren.react.sdk.view.boundbox.ImageBoundBoxViewManager;
import com.dalveren.selectionview.SelectionView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The RN pages' ImageBoundBoxView, as WidgetsPackage registers it: the config prop's checks answer
 * onError, and a tap on a box of the shown image answers onChanged in the image's coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ImageBoundBoxJobTest.JavaArguments.class)
public class ImageBoundBoxJobTest {

    /** React Native's maps are native (C++) unless made in Java; event payloads are made as Java maps here. */
    @Implements(Arguments.class)
    public static class JavaArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    private static String describe(ReadableMap map) {
        Map<String, Object> sorted = new TreeMap<>();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            sorted.put(key, map.getType(key) == ReadableType.Map ? describe(map.getMap(key)) : map.getInt(key));
        }
        return sorted.toString();
    }

    /** What JS receives: "eventName map" per event. */
    private final List<String> received = new ArrayList<>();

    /** The events the view dispatches, handed straight to a JS side that records them. */
    private class JsSide extends EventDispatcher implements RCTEventEmitter {
        JsSide(ReactApplicationContext context) {
            super(context);
        }

        @Override
        public void dispatchEvent(Event event) {
            event.dispatch(this);
        }

        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            received.add(eventName + " " + describe(event));
        }

        @Override
        public void receiveTouches(String eventName, com.facebook.react.bridge.WritableArray touches,
                                   com.facebook.react.bridge.WritableArray changedIndices) {
        }
    }

    @Test
    public void configIsCheckedAndATappedBoxIsSentToJs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The bridge's UI manager (no JS engine here): its event dispatcher is the recording JS side.
        sun.misc.Unsafe unsafe = unsafe();
        UIManagerModule uiManager = (UIManagerModule) unsafe.allocateInstance(UIManagerModule.class);
        Field dispatcher = UIManagerModule.class.getDeclaredField("mEventDispatcher");
        dispatcher.setAccessible(true);
        dispatcher.set(uiManager, new JsSide(reactContext));
        ThemedReactContext themed = new ThemedReactContext(reactContext, activity) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends NativeModule> T getNativeModule(Class<T> type) {
                return (T) uiManager;
            }
        };

        List<ViewManager> managers = new WidgetsPackage().createViewManagers(reactContext);
        ImageBoundBoxViewManager manager = (ImageBoundBoxViewManager) managers.get(0);
        assertEquals("ImageBoundBoxView", manager.getName());
        ImageBoundBoxView view = manager.createView(themed, null, null, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 800));

        manager.setConfig(view, "{\"boxes\":[],\"uri\":\"file:///a.jpg\",\"width\":200,\"height\":100}");
        manager.setConfig(view, "{\"boxes\":[{\"boxId\":1,\"top\":0,\"left\":0,\"width\":50,\"height\":50}],\"uri\":\"\",\"width\":200,\"height\":100}");
        manager.setConfig(view, "{\"boxes\":[{\"boxId\":1,\"top\":0,\"left\":0,\"width\":50,\"height\":50}],\"uri\":\"file:///a.jpg\",\"width\":0,\"height\":100}");
        assertEquals("[onError {errNo=22}, onError {errNo=21}, onError {errNo=23}]", received.toString());

        // A valid config; the image it names arrives (as the image load hands it over) with its boxes.
        received.clear();
        manager.setConfig(view, "{\"boxes\":[{\"boxId\":1,\"top\":0,\"left\":0,\"width\":50,\"height\":50},"
                + "{\"boxId\":2,\"top\":50,\"left\":100,\"width\":40,\"height\":30}],\"uri\":\"file:///a.jpg\",\"width\":200,\"height\":100}");
        SelectionView selection = view.findViewById(R.id.selection_view);
        selection.setBackgroundBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 200, 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(400, selection.getWidth());
        assertEquals(200, selection.getHeight());
        selection.setBoxes(new ArrayList<>(java.util.Arrays.asList(
                new app.selectionbox.SelectionBox(1, 0, 0, 50, 50),
                new app.selectionbox.SelectionBox(2, 50, 100, 40, 30))), 1);

        // Box 2 sits at (200..280, 100..160) on the view, twice the image's size.
        long t = SystemClock.uptimeMillis();
        selection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 130, 0));
        selection.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, 140, 0));
        selection.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 260, 140, 0));
        assertEquals("[onChanged {box={boxId=2, height=30, left=100, top=50, width=40}, changeType=0},"
                + " onChanged {box={boxId=2, height=30, left=110, top=55, width=40}, changeType=1}]",
                received.toString());
    }

    private static sun.misc.Unsafe unsafe() throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return (sun.misc.Unsafe) f.get(null);
    }
}
