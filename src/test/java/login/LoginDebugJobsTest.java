package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;
import com.dalveren.servicepoint.login.ui.activity.DebugActivity;
import com.dalveren.servicepoint.login.ui.activity.LoginActivity;
import com.dalveren.servicepoint.login.ui.activity.PfbNameSettingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.EnvironmentManager;
import app.network.cookiejar.CookieJarManager;
import app.servicepoint.CacheStores;
import app.translation.DynamicTranslation;
import backend.Backend;
import backend.BackendServer;
import language.LanguageHelper;
import language.LanguageStorage;

/**
 * Debug settings from the app's start: the login screen's help icon opens DebugActivity, a region
 * is picked, and a PFB name is searched on the stand-in and picked on PfbNameSettingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDebugJobsTest {

    private static BackendServer backend;

    /** The React runtime's provider is not in the build: the screen only asks it for its state. */
    public static class ReactState implements IReactProvider {
        static int restarts;
        @Override public void init(android.content.Context context) { }
        @Override public void initReact(Application app) { restarts++; }
        @Override public boolean isHotUpdateEnabled() { return false; }
        @Override public boolean isPreloadEnabled() { return true; }
        @Override public void openReactPage(Activity activity, String bundleName, java.util.HashMap<String, ?> extras) { }
        @Override public void showBundleTip(Activity activity) { }
        @Override public void showWebTestTip(Activity activity) { }
        @Override public int getBundleVersion(String bundleName) { return 0; }
        @Override public String getAppVersion(String bundleName) { return ""; }
        @Override public int getShopeePayBundleVersion() { return 0; }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        backend.tsp.publish("vi", "servicepoint_app", Map.of("login_btn", "Đăng nhập ngay"));
        backend.state.pfbs.add(new Backend.Pfb("9", "feature-debug", "spx", "live", "demo", 1, "debug screen"));
        System.setProperty("sp.backend.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        home.HomeJobsTest.routeThroughThisApp();
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, ReactState.class, "/react/provider/react", "react", null, -1, Integer.MIN_VALUE);
        Field routes = warehouse.getDeclaredField("routes");
        Field providersIndex = warehouse.getDeclaredField("providersIndex");
        routes.setAccessible(true);
        providersIndex.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put("/react/provider/react", meta);
        ((Map<String, RouteMeta>) providersIndex.get(null)).put(IReactProvider.class.getName(), meta);
    }

    @After
    public void tearDown() {
        // The stored language and dynamic translation are one a process, opened by the app that
        // started them: the next test's app starts them anew.
        LanguageStorage.instance = null;
        LanguageHelper.instance = null;
        DynamicTranslation.instance = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void loginScreenOpensDebugSettingsWhereARegionAndAPfbNameArePicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.icHelp.performClick();
        Intent toDebug = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), toDebug.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, toDebug).setup().get();
        layout(debug);
        RecyclerView regions = debug.binding.recyclerView;
        assertEquals(8, regions.getAdapter().getItemCount());
        // The third cell is Thailand (region 3).
        regions.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3, CacheStores.getServicePointStore().getInt("region", 0));
        assertEquals("当前地区：" + EnvironmentManager.createRegionConfig(3).getRegionName(),
                debug.binding.fourthLabel.getText().toString());

        debug.binding.seventhLabel.performClick();
        Intent toPfb = shadowOf(app).getNextStartedActivity();
        assertEquals(PfbNameSettingActivity.class.getName(), toPfb.getComponent().getClassName());
        PfbNameSettingActivity pfb = Robolectric.buildActivity(PfbNameSettingActivity.class, toPfb).setup().get();
        waitFor(() -> pfb.adapter.getData().size() == 1);
        layout(pfb);
        assertEquals("feature-debug", pfb.adapter.getItem(0).getName());
        pfb.binding.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(pfb.isFinishing());

        shadowOf(debug).receiveResult(toPfb, shadowOf(pfb).getResultCode(), shadowOf(pfb).getResultIntent());
        assertTrue(debug.binding.seventhLabel.getText().toString().endsWith("Current Set PFB Name : feature-debug"));
        int restarts = ReactState.restarts;
        debug.finish();
        assertTrue(shadowOf(debug).getResultIntent().getBooleanExtra("change_region", false));
        assertEquals(restarts + 1, ReactState.restarts);
        assertTrue(CookieJarManager.getInstance().getCookies(EnvironmentManager.getBaseUrl()).contains("_SPC_PFB=feature-debug"));
    }

    @Test
    public void aDomainTypedOnTheDebugScreenStaysWhenARegionIsPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.icHelp.performClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        layout(debug);

        debug.binding.inputField.setText("http://fte-team2.example");
        debug.binding.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("http://fte-team2.example", debug.binding.inputField.getText().toString());
        assertEquals("http://fte-team2.example", CacheStores.getServicePointStore().getString("fte", ""));
    }

    @Test
    public void vietnamPickedOnTheDebugScreenBringsItsFetchedTextsToTheRecreatedLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        loginScreen.get().binding.icHelp.performClick();
        Intent toDebug = shadowOf(app).getNextStartedActivity();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, toDebug).setup().get();
        layout(debug);

        // The fifth cell is Vietnam (region 5).
        debug.binding.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("vi", LanguageHelper.getLanguage());
        // Its texts come from the translation service.
        waitFor(() -> "Đăng nhập ngay".equals(DynamicTranslation.getInstance().translate("login_btn")));
        debug.finish();
        shadowOf(loginScreen.get()).receiveResult(toDebug, shadowOf(debug).getResultCode(), shadowOf(debug).getResultIntent());
        // The login screen recreates itself on the main thread.
        ShadowLooper.idleMainLooper();

        assertEquals("Đăng nhập ngay", loginScreen.get().binding.btnLogin.getText().toString());
    }
}
