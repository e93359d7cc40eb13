package com.dalveren.react.sdk.net.download;

import com.dalveren.react.sdk.ReactSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads bundle files one after another on its own thread, with the host's hot-update client.
 * The file is written to "name.tmp" first and renamed when complete.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private OkHttpClient client;

    private DownloadManager() {
    }

    public static DownloadManager get() {
        return INSTANCE;
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = ReactSDK.INSTANCE.getReactInterface() == null ? null
                    : ReactSDK.INSTANCE.getReactInterface().createOkHttpClientBuilderForHotUpdate();
            client = builder == null ? new OkHttpClient() : builder.build();
        }
        return client;
    }

    public void download(String url, String savePath, String fileName, SimpleDownloadListener listener) {
        download(new DownloadRequest(url, savePath, fileName), listener);
    }

    public void download(final DownloadRequest request, final SimpleDownloadListener listener) {
        if (request == null || request.getUrl() == null) {
            listener.onFail("download request is empty");
            return;
        }
        executor.execute(() -> run(request, listener));
    }

    private void run(DownloadRequest request, SimpleDownloadListener listener) {
        listener.onStart(request.getUrl());
        File dir = new File(request.getSavePath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            listener.onFail("can not create " + dir);
            return;
        }
        File target = new File(dir, request.getFileName());
        File temp = new File(dir, request.getFileName() + ".tmp");
        try (Response response = getClient().newCall(new Request.Builder().url(request.getUrl()).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                listener.onFail("http " + response.code());
                return;
            }
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    listener.onProgress(done, total);
                }
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                listener.onFail("can not write " + target);
                return;
            }
            listener.onSuccess(request.getUrl(), target.getPath());
        } catch (Exception e) {
            temp.delete();
            listener.onFail(String.valueOf(e.getMessage()));
        }
    }
}
