/*
 * Replaces the Resources objects held in a Context's mResources fields with RemoteStringResources
 * wrappers, and registers each wrapper with the framework's resource manager. hookContextResources
 * patches the context itself and then the object in its mBase field. hookResourcesField does the
 * swap for one object, and registerResources adds a weak reference to the manager's internal list.
 * Failures are passed to DynamicTranslation's reportException and are not rethrown.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import app.translation.DynamicTranslation;
import app.util.ReflectUtils;
import app.util.TspLog;
import netmonitor.RequestReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

final public class ResourcesHooker {

    /**
     * The resource manager's own internal collection, fetched by reflection once and then added to
     * directly.
     */
    public static Collection<WeakReference<Resources>> resourceReferences;

    public static void registerResources(final Resources resources) {
        // Below API 24, registration is skipped, but the field swap in hookResourcesField still
        // happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            if (resourceReferences == null) {
                final Class<?> resourceManagerClazz = Class.forName("android.app.ResourcesManager");
                final Method methodAcquireResourceManager = ReflectUtils.findMethod(resourceManagerClazz, "getInstance");
                final Object resourcesManager = methodAcquireResourceManager.invoke(null);
                final Field references = ReflectUtils.findField(resourceManagerClazz, "mResourceReferences");
                resourceReferences = (Collection) references.get(resourcesManager);
            }
            // A weak reference lets the wrapper be collected once nothing else holds it.
            resourceReferences.add(new WeakReference<>(resources));
        } catch (Exception e) {
            DynamicTranslation.getInstance().reportException(new Exception("Failed to add new resource to ResourcesManager", e));
        }
    }

    public static void hookResourcesField(final Object object) {
        // Walks each field ReflectUtils returns for the name mResources. A non-null field is
        // wrapped and registered, and the loop continues. A field that throws is reported and
        // skipped. The first field holding null is logged and ends the loop through the break
        // below.
        for (final Field mResourcesField : ReflectUtils.getAllDeclaredFields(object, "mResources")) {
            try {
                final Resources originResources = (Resources) mResourcesField.get(object);
                if (originResources != null) {
                    final Resources hookedResources = RemoteStringResources.of(originResources);
                    mResourcesField.set(object, hookedResources);
                    registerResources(hookedResources);
                    TspLog.info("Hook success " + mResourcesField);
                    continue;
                }
                TspLog.info(mResourcesField + " is empty and no hook is required");
            } catch (final Exception e) {
                DynamicTranslation.getInstance().reportException(new Exception("Failed to hook mResource", e));
                continue;
            }
            break;
        }
    }

    public static void hookContextResources(final Context context) {
        long now = System.currentTimeMillis();
        try {
            hookResourcesField(context);
            // mBase holds the wrapped base context, and its own mResources field is patched as
            // well. If mBase cannot be found, the outer context stays patched and the failure is
            // reported with -100.
            final Field mBaseField = ReflectUtils.findFieldOf(context, "mBase");
            final Object contextImpl = mBaseField.get(context);
            if (contextImpl != null) {
                hookResourcesField(contextImpl);
            }
            RequestReporter.reportSuccessWithSize("/custom/api/dynamic_translation/set_resource", System.currentTimeMillis() - now);
        } catch (final Exception e) {
            DynamicTranslation.getInstance().reportException(new Exception("Failed to setResources", e));
            RequestReporter.reportSuccess("/custom/api/dynamic_translation/set_resource", -100, System.currentTimeMillis() - now);
        }
    }
}
