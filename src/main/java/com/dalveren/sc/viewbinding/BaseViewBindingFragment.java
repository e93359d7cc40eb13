package com.dalveren.sc.viewbinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * A fragment whose view is the ViewBinding named as its type argument; onInitView runs once the
 * view exists. createTimeMillis is when the view began to be created.
 */
public abstract class BaseViewBindingFragment<VB extends ViewBinding> extends Fragment {

    private VB binding;
    private long createTimeMillis;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createTimeMillis = System.currentTimeMillis();
        binding = BindingTypes.inflate(getClass(), inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
    }

    protected void onInitView() {
    }

    @NonNull
    public VB getBinding() {
        return binding;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }
}
