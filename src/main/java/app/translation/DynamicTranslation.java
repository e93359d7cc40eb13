package app.translation;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.FactoryInstaller;
import app.resources.ResourcesHooker;
import app.util.TspLog;
import tsp.TspTranslator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton that wires the translator into app resources and refreshes it on a timer.
 */
public class DynamicTranslation {
    public boolean autoUpdate = true;
    public Application application;
    public InitParams params;
    public Translator translator;

    /**
     * volatile keeps the double-checked locking in getInstance correct.
     */
    public static volatile DynamicTranslation instance;

    public static DynamicTranslation getInstance() {
        if (instance == null) {
            synchronized (DynamicTranslation.class) {
                if (instance == null) {
                    instance = new DynamicTranslation();
                }
            }
        }
        return instance;
    }

    @Nullable
    public String translate(String text) {
        // Returns null until init has created a translator.
        if (translator != null) {
            return translator.translate(text);
        }
        return null;
    }

    public void init(@NonNull final Application application, @NonNull InitParams params) {
        // application and params are set before the hooks run, so any later call counts as a
        // repeat.
        if (isInitialized()) {
            TspLog.warn("Repeat init dynamic translation");
            return;
        }
        TspLog.info("Init dynamic translation");

        this.application = application;
        this.params = params;

        TspLog.setEnabled(params.isVerbose());
        TspLog.setSink(params.getLogger());

        // The resource hooks and factory are installed before the translator, and the first update
        // runs synchronously.
        ResourcesHooker.hookContextResources(application);

        FactoryInstaller.installFactory2(application);

        TranslationStore.init(application);

        translator = new TspTranslator(application, params.isLive(), params.getLanguage(), params.getResourceIds(), params.getCollectionIds());
        translator.update();

        schedulePeriodicUpdate(params.getUpdateIntervalMillis());
    }

    /**
     * Before init, params is null. The failure is caught along with any thrown by the listener.
     */
    public void reportException(Throwable throwable) {
        try {
            TspLog.warnWithCause("reportException", throwable);
            params.getExceptionListener().onException(throwable);
        } catch (Throwable e) {
            // Never fail.
        }
    }

    public final void schedulePeriodicUpdate(long periodMillis) {
        // Each call starts a new Timer. The first update runs one full period after init.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Catching everything keeps one failed update from cancelling the Timer's later
                // runs.
                try {
                    if (getInstance().isAutoUpdate()) {
                        TspLog.info("Period update translation exceed");
                        translator.update();
                    }
                } catch (Throwable e) {
                    // Never fail.
                }
            }
        }, periodMillis, periodMillis);
    }

    public void switchLanguage(String language) {
        // Called before init, this only logs an error.
        if (!isInitialized()) {
            TspLog.error("The init method must be called before calling switchLanguage");
            return;
        }
        translator.setLanguage(language);
    }

    public Context getApplication() {
        return application;
    }

    public InitParams getParams() {
        return params;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public boolean isInitialized() {
        return application != null && params != null;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }
}
