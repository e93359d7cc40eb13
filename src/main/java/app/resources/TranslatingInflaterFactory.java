/*
 * A LayoutInflater Factory2 that lets existing factories, or its own reflective constructor
 * lookup, create each view. It then re-applies android:text and android:hint from their resource
 * ids, so the strings are resolved again through the view's context. The four-argument
 * onCreateView tries a Factory2 delegate first and a plain Factory second. Its own createView runs
 * only when neither delegate exists and auto-update is on. createView, instantiateView and
 * findConstructor turn a tag name into a cached constructor.
 */
package app.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.translation.DynamicTranslation;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class TranslatingInflaterFactory implements LayoutInflater.Factory2 {
    /**
     * Shared by all instances and keyed by full class name. Only successful lookups are stored, so
     * a failing name is looked up again each time.
     */
    public static final HashMap<String, Constructor<? extends TextView>> constructorCache = new HashMap<>();
    public static final Class<?>[] constructorSignature = new Class[] { Context.class, AttributeSet.class };
    /**
     * Prefixes tried in this order for bare tag names such as TextView.
     */
    public static final String[] widgetPackages = new String[] { "android.widget.", "android.view.",
        "android.webkit.", "android.app." };

    public final LayoutInflater.Factory delegateFactory;
    public final LayoutInflater.Factory2 delegateFactory2;

    public TranslatingInflaterFactory() {
        this(null, null);
    }

    public TranslatingInflaterFactory(LayoutInflater.Factory delegateFactory, LayoutInflater.Factory2 delegateFactory2) {
        this.delegateFactory = delegateFactory;
        this.delegateFactory2 = delegateFactory2;
    }

    /**
     * Always returns null, so for this entry point the inflater falls back to its own view
     * creation.
     */
    @Override
    public View onCreateView(@NonNull final String name, @NonNull final Context context,
        @NonNull final AttributeSet attrs) {
        return null;
    }

    @Override
    public View onCreateView(@Nullable final View parent, @NonNull final String name, @NonNull final Context context,
        @NonNull final AttributeSet attrs) {
        View view = null;

        if (delegateFactory2 != null) {
            view = delegateFactory2.onCreateView(parent, name, context, attrs);
        } else if (delegateFactory != null) {
            view = delegateFactory.onCreateView(name, context, attrs);
        } else if (DynamicTranslation.getInstance().isAutoUpdate()) {
            view = createView(name, context, attrs);
        }

        // Text is re-applied to views created by the delegates too, not only to views created
        // here.
        if (DynamicTranslation.getInstance().isAutoUpdate() && view != null) {
            applyTextAttributes(view, attrs);
        }

        return view;
    }

    public final View createView(String name, Context context, AttributeSet attrs) {
        // A name containing a dot is a full class name and is tried as is. A bare name such as
        // Button is tried as android.widget.Button first, then with each later prefix until one
        // succeeds.
        if (-1 != name.indexOf('.')) {
            return instantiateView(name, context, attrs);
        }

        for (String widgetPackage : widgetPackages) {
            View view = instantiateView(widgetPackage + name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns null instead of throwing when no constructor is found or construction fails, so
     * createView can try the next prefix.
     */
    public final View instantiateView(String name, Context context, AttributeSet attrs) {
        final Constructor<? extends TextView> constructor = findConstructor(context, name);
        try {
            return constructor != null ? constructor.newInstance(context, attrs) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public final Constructor<? extends TextView> findConstructor(Context context, String name) {
        Constructor<? extends TextView> constructor = constructorCache.get(name);
        if (constructor == null) {
            try {
                // asSubclass throws for classes that are not TextView subclasses, so only TextView
                // types are built here. Any other type, such as LinearLayout, yields null and is
                // left to the inflater.
                final Class<? extends TextView> clazz = context.getClassLoader()
                    .loadClass(name)
                    .asSubclass(TextView.class);
                // Requires a public (Context, AttributeSet) constructor, the same signature
                // LayoutInflater uses.
                constructor = clazz.getConstructor(constructorSignature);
                constructorCache.put(name, constructor);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return constructor;
    }

    public final void applyTextAttributes(View view, AttributeSet attrs) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            // getAttributeResourceValue returns the -1 default when the attribute is missing or
            // holds a literal string, so only resource references are set again. setText(int) then
            // resolves the id through the view's resources.
            final int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text",
                -1);
            if (textResId > 0) {
                textView.setText(textResId);
            }

            final int hintResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint",
                -1);
            if (hintResId > 0) {
                textView.setHint(hintResId);
            }
        }
    }
}
