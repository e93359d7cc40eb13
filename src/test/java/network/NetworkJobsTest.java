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
import app.network.cookiejar.CookieJarManager;
import backend.BackendServer;
import callback.LoadingListener;
import network.request.RequestCall;
import network.request.RequestLauncher;
import network.request.RequestManager;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
