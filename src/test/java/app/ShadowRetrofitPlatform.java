package app;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * A device fact that the host lacks (robolectric.properties applies it to every run): on Android's VM Retrofit hands
 * its answers to the app on the main thread. Under Robolectric the VM's name is not Android's, so Retrofit picks its
 * plain Java platform, which answers on OkHttp's threads.
 */
@Implements(className = "retrofit2.Platform")
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
