/*
 * Resolves a screen's binding class by walking up its superclasses' generic declarations, then
 * calls that class's static inflate reflectively, so the base activity and fragment need no code
 * per screen.
 */
package com.dalveren.sc.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the ViewBinding class a screen names as its type argument and inflates it through the
 * binding's static inflate(LayoutInflater, ViewGroup, boolean).
 */
final class BindingTypes {

    private BindingTypes() {
    }

    @SuppressWarnings("unchecked")
    static <VB extends ViewBinding> VB inflate(Class<?> owner, LayoutInflater inflater, ViewGroup parent) {
        // Checks the nearest generic superclass first: for a screen declared as extending
        // BaseViewBindingActivity<FooBinding>, the first step finds FooBinding; type variables of
        // an intermediate generic class are not Class instances, are skipped, and the walk goes on
        // up.
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // The binding is always created unattached; the caller attaches its root,
                        // as setContentView and onCreateView do.
                        return (VB) ((Class<?>) arg)
                                .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                .invoke(null, inflater, parent, false);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot inflate " + arg, e);
                    }
                }
            }
        }
        // Reached when no superclass up to Object carries a ViewBinding class argument, as with a
        // raw subclass.
        throw new IllegalStateException("no ViewBinding type argument on " + owner);
    }
}
