/*
 * Contract for objects that expose a typed ViewBinding through getBinding.
 */
package ui.binding;

import androidx.viewbinding.ViewBinding;

public interface ViewBindingHolder<VB extends ViewBinding> {
    VB getBinding();
}
