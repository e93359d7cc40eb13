/*
 * Returns the binding held by a ViewBindingHolder through a static call.
 */
package ui.binding;

import androidx.viewbinding.ViewBinding;

public final class ViewBindingHelper<VB extends ViewBinding> {
    public static ViewBinding fromHolder(ViewBindingHolder holder) {
        return holder.getBinding();
    }
}
