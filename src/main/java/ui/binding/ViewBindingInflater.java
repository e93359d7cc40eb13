package ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public interface ViewBindingInflater<VB extends ViewBinding> {
    /**
     * VB的inflate方法。
     *
     * @param inflater inflater
     * @param parent parent
     * @param attachToParent attachToParent
     * @return VB，可能为null
     */
    @Nullable
    VB inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent);
}
