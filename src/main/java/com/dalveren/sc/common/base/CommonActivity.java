package com.dalveren.sc.common.base;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;

/**
 * Root of the app's activities; subscriptions added with addDisposable end with the activity.
 */
public class CommonActivity extends AppCompatActivity {

    private final CompletableSubject destroyed = CompletableSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Ends the stream (and so its subscription) when this screen is destroyed. */
    public <T> ObservableTransformer<T, T> bindUntilDestroy() {
        return upstream -> upstream.takeUntil(destroyed.toObservable());
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        destroyed.onComplete();
        disposables.clear();
        super.onDestroy();
    }
}
