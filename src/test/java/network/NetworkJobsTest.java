package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import app.api.ServicePointService;
import app.router.ShadowDexFile;
import app.core.ConfigKeys;
import app.core.EnvironmentManager;
import app.errors.ErrorHandler;
import app.json.AppUtils;
import app.network.cookiejar.CookieJarManager;
import app.network3.RetrofitManager;
import app.servicepoint.CacheStores;
import backend.BackendServer;
import callback.LoadingListener;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.google.gson.JsonParseException;
import login.api.LoginApiHelper;
import network.request.RequestCall;
import network.request.RequestLauncher;
import network.request.RequestManager;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class NetworkJobsTest {

    private BackendServer backend;
    /** Holds the client's calls until the test runs them, so a cancel lands before the request. */
    private final HeldExecutor held = new HeldExecutor();
    private ServicePointService service;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        OkHttpClient client = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(held))
                .cookieJar(CookieJarManager.getInstance().getCookieJar())
                .build();
        service = new Retrofit.Builder().baseUrl(backend.url()).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ServicePointService.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
        CookieJarManager.getInstance().removeAllCookies();
        System.clearProperty("sp.backend.url");
        RetrofitManager.getInstance().clearCache();
    }

    /** The app's own client: RetrofitManager's default Retrofit, whose base URL comes from the region. */
    private void pointTheAppAtTheBackend() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, false);
        CacheStores.initStorage(app, false);
        System.setProperty("sp.backend.url", backend.url());
        EnvironmentManager.setRegion(0);
        RetrofitManager.getInstance().clearCache();
    }

    /** Runs the main looper (where Retrofit delivers) until n results have arrived. */
    private static void awaitResults(List<?> results, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(n, results.size());
    }

    @Test
    public void loginThroughRetrofitManagerKeepsTheSessionCookieForTheNextCall() throws Exception {
        pointTheAppAtTheBackend();
        backend.state.addUser("demo@servicepoint.local", "demo1234", "Demo");
        List<Result<?>> results = new ArrayList<>();

        LoginApiHelper.login("Login", null, (result, key, ok, msg, showError, args) -> results.add(result),
                "demo@servicepoint.local", "wrong", "");
        awaitResults(results, 1);
        assertEquals(10001, results.get(0).retcode);

        LoginApiHelper.login("Login", null, (result, key, ok, msg, showError, args) -> results.add(result),
                "demo@servicepoint.local", app.json.CryptoUtils.encrypt("demo1234"), "");
        awaitResults(results, 2);
        assertTrue(results.get(1).isSuccess());

        // The cookie the login set goes with the next call: the server knows who asks.
        LoginApiHelper.getCurrentUser("Home", null, (result, key, ok, msg, showError, args) -> results.add(result));
        awaitResults(results, 3);
        assertTrue(results.get(2).isSuccess());
        assertEquals("demo@servicepoint.local", ((UserInfo) results.get(2).data).getEmail());
    }

    @Test
    public void errorHandlerMapsServerAndNetworkErrorsAndStaysSilentOn401() throws Exception {
        pointTheAppAtTheBackend();
        Application app = RuntimeEnvironment.getApplication();
        // A real 401 from the stand-in (nobody is logged in), through the app's own client.
        retrofit2.Response<?> unauthorized = RetrofitManager.getInstance().getDefaultRetrofit()
                .create(ServicePointService.class).fetchParcelCount().execute();
        assertEquals(401, unauthorized.code());
        assertEquals("", ErrorHandler.getErrorStr(new HttpException(unauthorized)));

        String server = "989900001: " + app.getString(ConfigKeys.serverError);
        assertEquals(server, ErrorHandler.getErrorStr(new JsonParseException("not json")));
        assertEquals("989900002: " + app.getString(ConfigKeys.networkError),
                ErrorHandler.getErrorStr(new IOException("connection refused")));
    }

    @Test
    public void cancelByTagDropsThatTagsCallsAndKeepsOthers() throws Exception {
        RequestCall.deliverWhenCanceled = false;
        List<String> results = new ArrayList<>();
        int[] loading = new int[1];
        LoadingListener listener = new LoadingListener() {
            @Override public void showLoading() { loading[0]++; }
            @Override public void hideLoading() { loading[0]--; }
        };
        RequestLauncher.launch("ReceiveList", listener,
                (result, key, ok, msg, showError, args) -> results.add("cancelled call answered"),
                "count", service.fetchParcelCount());
        RequestLauncher.launch("Home", listener,
                (result, key, ok, msg, showError, args) -> results.add(key + " " + ok + " " + result.retcode),
                "count", service.fetchParcelCount());
        assertEquals(2, RequestManager.getInstance().pending.size());

        RequestLauncher.cancel("ReceiveList");
        held.runAll();
        ShadowLooper.idleMainLooper();

        // The other tag's call reached the stand-in and was delivered: its 401 (nobody logged in) is
        // an error response, for which RequestCall fills in retcode -1.
        assertEquals(List.of("count false -1"), results);
        assertEquals(0, loading[0]);
        assertTrue(RequestManager.getInstance().pending.isEmpty());
    }

    @Test
    public void cancelByTagStillReachesTheSecondOfTwoCallsWithTheSameKey() throws Exception {
        RequestCall.deliverWhenCanceled = false;
        List<String> results = new ArrayList<>();
        // The screen asks for the count twice before the first answer is in.
        RequestLauncher.launch("Home", null, (result, key, ok, msg, showError, args) -> results.add("first"),
                "count", service.fetchParcelCount());
        RequestLauncher.launch("Home", null, (result, key, ok, msg, showError, args) -> results.add("second"),
                "count", service.fetchParcelCount());
        held.queue.remove(0).run();
        awaitResults(results, 1);

        // The screen closes before the second answer: its calls are cancelled.
        RequestLauncher.cancel("Home");
        held.runAll();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("first"), results);
    }

    /** Queues what the OkHttp dispatcher hands it; runAll() runs the calls on this thread. */
    static final class HeldExecutor extends AbstractExecutorService {
        final List<Runnable> queue = new ArrayList<>();

        void runAll() {
            while (!queue.isEmpty()) {
                queue.remove(0).run();
            }
        }

        @Override public void execute(Runnable command) { queue.add(command); }
        @Override public void shutdown() { }
        @Override public List<Runnable> shutdownNow() { return queue; }
        @Override public boolean isShutdown() { return false; }
        @Override public boolean isTerminated() { return false; }
        @Override public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    }
}
