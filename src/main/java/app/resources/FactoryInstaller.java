/*
 * Installs TranslatingInflaterFactory as a LayoutInflater's Factory2, and reports the outcome and
 * elapsed time to RequestReporter. installFactory2 tries the public API first. When that throws,
 * it falls back to forceInstallFactory2, which writes the private mFactory2 field by reflection.
 * The forced path wraps the factories already installed as delegates, so they keep creating views.
 */
package app.resources;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.core.view.LayoutInflaterCompat;

import app.translation.DynamicTranslation;
import app.util.TspLog;
import netmonitor.RequestReporter;

import java.lang.reflect.Field;

public class FactoryInstaller {

    /**
     * A reflective handle to mFactory2, looked up on first use and reused by later calls.
     */
    public static Field factory2Field;

    public static void forceInstallFactory2(LayoutInflater inflater) {
        long now = System.currentTimeMillis();
        try {
            if (factory2Field == null) {
                // 获取 LayoutInflater 的 mFactory2 字段
                factory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
                factory2Field.setAccessible(true);
            }

            // 构造新的 FactoryEx
            TranslatingInflaterFactory factoryEx =
                new TranslatingInflaterFactory(inflater.getFactory(), inflater.getFactory2());

            // 注入 Factory2
            factory2Field.set(inflater, factoryEx);

            TspLog.info("forceSetFactory2 hook success");

            RequestReporter.reportSuccessWithSize("/custom/api/dynamic_translation/force_set_factory2", System.currentTimeMillis() - now);
        } catch (Exception e) {
            DynamicTranslation.getInstance().reportException(new Exception("forceSetFactory2 hook failed", e));
            // On a reflection failure, the failure is reported with -100 and the inflater keeps
            // its previous factory.
            RequestReporter.reportSuccess("/custom/api/dynamic_translation/force_set_factory2", -100, System.currentTimeMillis() - now);
        }
    }

    public static void installFactory2(Context context) {
        long now = System.currentTimeMillis();
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // The platform allows only one factory per inflater, so this throws when one is
            // already set, which sends control to the forced path.
            LayoutInflaterCompat.setFactory2(inflater, new TranslatingInflaterFactory());

            TspLog.info("setFactory2 success and no hook is required");

            RequestReporter.reportSuccessWithSize("/custom/api/dynamic_translation/set_factory2", System.currentTimeMillis() - now);
        } catch (Exception e) {
            // Reports -101 when a factory already existed and -100 otherwise, then falls back to
            // the reflective install.
            RequestReporter.reportSuccess("/custom/api/dynamic_translation/set_factory2",
                (inflater.getFactory() != null ? -101 : -100), System.currentTimeMillis() - now);
            TspLog.warn("Use forceSetFactory2 because there is an exception: " + e.getMessage());
            forceInstallFactory2(inflater);
        }
    }
}
