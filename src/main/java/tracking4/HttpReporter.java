/*
 * Posts tracking payloads as JSON over HTTP through one shared OkHttp client and reports back
 * through an optional callback when a response succeeds. send looks up the server for a tracking
 * name, enqueues an asynchronous POST and returns at once. The callback runs later on an OkHttp
 * thread, and only for 2xx responses.
 */
package tracking4;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.device2.Logger2;
import httpclient.ClientConfigurer;
import interceptor.RequestInterceptor;
import tracking.TrackManager;
import tracking3.TrackServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpReporter {
  /**
   * volatile, so the double-checked locking in getInstance hands out one client shared by all
   * callers.
   */
  public static volatile HttpReporter instance;
  public final OkHttpClient client;

  public HttpReporter() {
    this.client = createClient();
  }

  public static HttpReporter getInstance() {
    if (instance == null) {
      synchronized (HttpReporter.class) {
        if (instance == null) {
          instance = new HttpReporter();
        }
      }
    }
    return instance;
  }

  @SuppressWarnings("deprecation")
  public final OkHttpClient createClient() {
    Dispatcher dispatcher = new Dispatcher();
    // Allows at most one request in flight, so enqueued uploads run one after another.
    dispatcher.setMaxRequests(1);
    OkHttpClient.Builder applyBuilder =
      ClientConfigurer.configure(new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).addNetworkInterceptor(new StethoInterceptor()).followSslRedirects(false).dispatcher(dispatcher));

    return applyBuilder.build();
  }

  public void send(String trackingName, long trackingBound, String content, SendCallback callback) {
    TrackServer trackServer = TrackManager.getSettings(trackingName);
    if (trackServer != null) {
      Logger2.getTaggedLogger("data_tracking_tag_executing").debugFormat("server is = %s", trackServer);
      Request.Builder reqBuilder = new Request.Builder().url(trackServer.getUrl());
      reqBuilder.post(RequestBody.create(MediaType.parse("application/json"), content));
      this.client.newCall(reqBuilder.build()).enqueue(new Callback() {
        // Network failures are ignored here, so the callback does not fire and the caller gets no
        // signal for that request.
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
          try {
            if (response.isSuccessful()) {
              Logger2.getTaggedLogger("data_tracking_tag_executing").infoFormat("real end %s flush work, id before %d has reported to server", trackingName, trackingBound);
              HttpReporter.SendCallback sendCallback = callback;
              if (sendCallback != null) {
                sendCallback.onReported(trackingName, trackingBound);
              }
            }
          } finally {
            // Closing in finally releases the connection even when the callback throws.
            response.close();
          }
        }
      });
      return;
    }
    // Without server settings for the name, no request is made and the callback is never invoked.
    Logger2.getTaggedLogger("data_tracking_tag_executing").warnFormat("track id = %s, however serve is null", trackingName);
  }

  public interface SendCallback {
    void onReported(String trackingName, long trackingBound);
  }
}
