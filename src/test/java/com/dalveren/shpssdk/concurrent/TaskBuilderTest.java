package com.dalveren.shpssdk.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Tasks submitted through TaskBuilder report to their callbacks on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskBuilderTest {

    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "pool";
    }

    @Test
    public void aTaskCancelledBeforeItStartsReportsItsInterruptAndCompletionOnTheMainThread() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        new TaskBuilder<String>().setPoolType(ExecutorType.IO).setCallable(() -> "done")
                .setDelay(100).setTimeUnit(TimeUnit.MILLISECONDS)
                .setInterruptCallback(() -> calls.add("interrupt on " + where()))
                .setCompleteCallback(() -> calls.add("complete on " + where()))
                .submit();
        Task<?> task = null;
        for (Task<?> queued : ExecutorManager.getInstance().getTaskQueue()) {
            task = queued;
        }
        assertTrue(task.cancel());
        for (int i = 0; i < 200 && calls.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("interrupt on main", "complete on main"), calls);
    }
}
