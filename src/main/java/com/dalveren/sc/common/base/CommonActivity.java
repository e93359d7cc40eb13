package com.dalveren.sc.common.base;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.CompletableSubject;

/**
 * Root of the app's activities.
 */
public class CommonActivity extends AppCompatActivity {

    private final CompletableSubject destroyed = CompletableSubject.create();

    /** Ends the stream (and so its subscription) when this screen is destroyed. */
    public <T> ObservableTransformer<T, T> bindUntilDestroy() {
        return upstream -> upstream.takeUntil(destroyed.toObservable());
    }

    @Override
    protected void onDestroy() {
        destroyed.onComplete();
        super.onDestroy();
    }
}
