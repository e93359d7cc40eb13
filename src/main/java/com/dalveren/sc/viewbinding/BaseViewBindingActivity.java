/*
 * Inflates the screen's binding from its type argument during onCreate and makes its root the
 * content view; subclasses reach it through requireBinding.
 */
package com.dalveren.sc.viewbinding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.web.ui.BaseActivity;

/**
 * An activity whose content is the ViewBinding named as its type argument. createTimeMillis is when
 * onCreate began.
 */
public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity {

    private VB binding;
    private long createTimeMillis;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before super.onCreate, so the recorded time includes the base activity's own
        // setup.
        createTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        binding = BindingTypes.inflate(getClass(), getLayoutInflater(), null);
        setContentView(binding.getRoot());
    }

    @NonNull
    public VB requireBinding() {
        // Null until onCreate has inflated it, for example when called from a field initializer.
        if (binding == null) {
            throw new IllegalStateException("binding is used before onCreate");
        }
        return binding;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }
}
