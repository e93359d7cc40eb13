/*
 * Runs prefetch tasks on a pool of four threads and keeps the list of live tasks that intercept
 * searches. schedule adds a task to the list before submitting it, so it can be found while still
 * pending. As each task's listener it drops failed and cancelled ones; successful ones stay until
 * intercept removes them or their page's requests are cancelled. The task list is guarded by this
 * object's monitor.
 */
package app.accelerator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * the core task scheduler to run request, it will run 4 threads at most.
 */
public class TaskScheduler implements AcceleratorTask.StateListener {
    public OkHttpClient httpClient = createHttpClient();

    public static Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("ssc_data_accelerator");
        return thread;
    }

    /**
     * Used only through execute, so this scheduled pool acts as a plain pool with four core
     * threads and an unbounded queue.
     */
    public final ExecutorService executor = Executors.newScheduledThreadPool(4, TaskScheduler::newThread);

    public final List<AcceleratorTask> tasks = new LinkedList<>();

    public final synchronized void addTask(@NonNull AcceleratorTask task) {
        tasks.add(task);
    }

    public void schedule(@NonNull RequestMatcher matcher, @NonNull Request request) {
        Call call = httpClient.newCall(request);

        AcceleratorTask task = new AcceleratorTask(matcher, call, this);

        addTask(task);
        executor.execute(task);
    }

    public synchronized AcceleratorTask findTaskByPageKey(@NonNull String path) {
        for (AcceleratorTask task : tasks) {
            // Matches the config path ignoring case; the earliest added task wins.
            if (task.getConfig().getPath().equalsIgnoreCase(path)) {
                return task;
            }
        }
        return null;
    }

    public synchronized void removeTask(@NonNull AcceleratorTask task) {
        tasks.remove(task);
    }

    public final synchronized void cancelTasksByPageKey(@NonNull String pageKey) {
        Iterator<AcceleratorTask> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            AcceleratorTask task = iterator.next();
            RequestMatcher config = task.getConfig();
            if (!pageKey.equalsIgnoreCase(config.getPageKey())) {
                continue;
            }
            // Cancelled and removed at once; the later state-4 callback then finds nothing left to
            // remove.
            task.cancel();
            iterator.remove();
        }
    }

    @Override
    public void onStateChanged(@NonNull AcceleratorTask task, int state) {
        // failed or cancelled
        if (state == 3 || state == 4) {
            removeTask(task);
        }
    }

    public void cancelRequests(@NonNull String pageKey) {
        cancelTasksByPageKey(pageKey);
    }

    public final OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    public void setClientBuilder(@Nullable OkHttpClient.Builder clientBuilder) {
        if (clientBuilder != null) {
            // A null builder keeps the current client; calls already created keep the client that
            // made them.
            this.httpClient = clientBuilder.build();
        }
    }

}
