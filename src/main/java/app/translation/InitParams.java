/*
 * Configuration for DynamicTranslation, built through the nested builder. The constructor fills
 * gaps: a missing language becomes "en", and an update interval under five minutes becomes one
 * hour. A missing logger, exception listener or update listener is replaced by a lambda that calls
 * an empty static handler, so those three getters never return null. The resource and collection
 * id lists are kept as given and may be null.
 */
package app.translation;

import androidx.annotation.NonNull;

import netmonitor.RequestRecorder;

import java.util.List;

public class InitParams {
    public final List<String> collectionIds;

    @NonNull
    public final ExceptionListener exceptionListener;

    public final String language;

    @NonNull
    public final TranslationLogger logger;

    @NonNull
    public final RequestRecorder updateListener;

    public final List<String> resourceIds;
    public final boolean live;
    public final boolean verbose;
    public final long updateIntervalMillis;

    public InitParams(InitParamsBuilder builder) {
        live = builder.live;
        verbose = builder.verbose;
        language = (builder.language == null) ? "en" : builder.language;
        resourceIds = builder.resourceIds;
        collectionIds = builder.collectionIds;
        // Intervals under 300000 ms, including the builder's default of 0, become 3600000 ms. So
        // 120000 gives 3600000, while 600000 stays 600000.
        updateIntervalMillis = builder.updateIntervalMillis >= 300 * 1000 ? builder.updateIntervalMillis : 3600 * 1000;
        // The fallback lambda calls the empty defaultLogger, so log calls are dropped when no
        // logger was set.
        logger = (builder.logger == null) ? (level, msg, t) -> defaultLogger(level, msg, t) : builder.logger;
        exceptionListener = (builder.exceptionListener == null) ?
                (throwable -> defaultExceptionHandler(throwable)) :
                builder.exceptionListener;
        updateListener = (builder.updateListener == null) ?
                ((name, versionMajor, versionMinor, timeMillis) -> defaultUpdateHandler(name, versionMajor, versionMinor, timeMillis)) :
                builder.updateListener;
    }

    /**
     * Receives every log call when no logger is configured and does nothing with it.
     */
    public static void defaultLogger(String level, String msg, Throwable t) {

    }

    public static void defaultExceptionHandler(Throwable throwable) {

    }

    /**
     * Fallback for the update listener, which receives the name, major and minor version and time,
     * and ignores them.
     */
    public static void defaultUpdateHandler(String name, int versionMajor, int versionMinor, long timeMillis) {

    }

    public List<String> getCollectionIds() {
        return collectionIds;
    }

    @NonNull
    public ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public String getLanguage() {
        return language;
    }

    @NonNull
    public TranslationLogger getLogger() {
        return logger;
    }

    @NonNull
    public RequestRecorder getUpdateListener() {
        return updateListener;
    }

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public long getUpdateIntervalMillis() {
        return updateIntervalMillis;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isLive() {
        return live;
    }

    @Override
    public String toString() {
        return "InitParams{" +
                "mIsLive=" + live +
                ", mLanguage='" + language + '\'' +
                ", mResourceIds=" + resourceIds +
                ", mCollectionIds=" + collectionIds +
                ", mUpdateIntervalTime=" + updateIntervalMillis +
                '}';
    }

    /**
     * Mutable builder whose fields start at Java defaults (null, false, 0), which the InitParams
     * constructor replaces where it has a fallback. No setter exists for updateIntervalMillis, so
     * unless that public field is assigned directly the interval is one hour.
     */
    public static class InitParamsBuilder {
        public List<String> resourceIds;
        public List<String> collectionIds;
        public boolean verbose;
        public boolean live;
        public String language;
        public long updateIntervalMillis;
        public TranslationLogger logger;
        public ExceptionListener exceptionListener;
        public RequestRecorder updateListener;

        public InitParamsBuilder resourceIds(List<String> resourceIds) {
            this.resourceIds = resourceIds;
            return this;
        }

        public InitParamsBuilder verbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public InitParamsBuilder live(boolean live) {
            this.live = live;
            return this;
        }

        public InitParamsBuilder exceptionListener(ExceptionListener exceptionListener) {
            this.exceptionListener = exceptionListener;
            return this;
        }

        /**
         * The application default language
         */
        public InitParamsBuilder language(String language) {
            this.language = language;
            return this;
        }

        public InitParamsBuilder logger(TranslationLogger logger) {
            this.logger = logger;
            return this;
        }

        public InitParamsBuilder updateListener(RequestRecorder listener) {
            this.updateListener = listener;
            return this;
        }

        /**
         * Each build makes a new InitParams from the builder's current values, so the builder can
         * be changed and built again.
         */
        public InitParams build() {
            return new InitParams(this);
        }
    }
}
