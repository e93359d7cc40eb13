/*
 * Creates a ViewBinding through a ViewBindingInflater: inflate returns the binding the inflater
 * produces when it is non-null, and otherwise returns whatever inflateFallback gives for the same
 * arguments.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ViewBindingUtil<VB extends ViewBinding> {
    /**
     * 先用{@link ViewBindingInflater#inflate(LayoutInflater, ViewGroup, boolean)}创建，
     * 返回null时改用默认实现创建。
     *
     * @param inflater inflater
     * @param layoutInflater layoutInflater
     * @param parent parent
     * @param attachToRoot attachToRoot
     * @return ViewBinding
     */
    @NonNull
    public static ViewBinding inflate(ViewBindingInflater inflater,
        @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        final ViewBinding viewBinding = inflater.inflate(layoutInflater, parent, attachToRoot);
        if (viewBinding != null) {
            return viewBinding;
        }
        // Reached only when the inflater returned null; the same arguments are passed on
        // unchanged.
        return inflateFallback(inflater, layoutInflater, parent, attachToRoot);
    }

    @Nullable
    public static ViewBinding inflateFallback(ViewBindingInflater inflater,
        @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Returns null for every input.
        return null;
    }
}
