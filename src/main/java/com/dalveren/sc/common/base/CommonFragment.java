package com.dalveren.sc.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Root of the app's fragments. onViewReady runs once the fragment's view has been created;
 * onVisible/onInvisible when it comes to and leaves the front (resumed / paused); subscriptions
 * added with addDisposable end with the fragment.
 */
public class CommonFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    public void onViewReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public View findView(int id) {
        return requireView().findViewById(id);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
