/*
 * Applies either a chosen language or the system locale to Android contexts. One shared instance,
 * created by init, holds a context and an optional provider, and getInstance throws until init has
 * run. getLocale reads a language tag, from the provider when one is set and otherwise from
 * LanguageStorage under "store_language", and turns it into a Locale. wrapContext and
 * updateContext write that locale into a context's resource configuration, and applyLanguage
 * stores a new tag, drops the provider and reapplies the locale.
 */
package language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

import app.translation.DynamicTranslation;

/**
 * Language helper class to wrap context with configured locale.
 */
public class LanguageHelper {

    /**
     * volatile makes the instance written inside the synchronized block in init visible to threads
     * that read it unlocked.
     */
    public static volatile LanguageHelper instance;

    public Context context;
    public LanguageProvider provider;

    public static Context wrapContext(Context context) {
        // Both branches update the given context's resources in place and return that same
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateLocaleApi24(context);
        } else {
            return getInstance().updateLocale(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context updateLocaleApi24(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getInstance().getLocale());

        context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    public LanguageHelper(Context context) {
        this.context = context;
    }

    public static LanguageHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init LanguageHelper first");
        }
        return instance;
    }

    public static void init(Context context) {
        // The outer check skips locking once an instance exists, and the inner check stops two
        // racing threads from both creating one. Calls after the first keep the first context.
        if (instance == null) {
            synchronized (LanguageHelper.class) {
                if (instance == null) {
                    instance = new LanguageHelper(context);
                }
            }
        }
    }

    public Locale getLocale() {
        String language = getStoredLanguage();
        Locale locale;

        // An empty tag, such as the "" that setLanguage(null) stores, falls back to the system
        // locale.
        if (TextUtils.isEmpty(language)) {
            locale = getSystemLocale();
        } else {
            // For example, "en-US" splits into ["en","US"] and gives Locale("en","US"). Any parts
            // after the second are ignored.
            if (language.contains("-")) {
                String[] split = language.split("-");
                if (split != null && split.length > 1) {
                    return new Locale(split[0], split[1]);
                }
            }
            locale = new Locale(language);
        }
        return locale;
    }

    public String getStoredLanguage() {
        if (provider == null) {
            // A missing key defaults to the system locale's tag, so it resolves to the system
            // locale.
            return LanguageStorage.getStorage(context).getString("store_language", toLanguageTag(getSystemLocale()));
        } else {
            return provider.getLanguage();
        }
    }

    public Locale getSystemLocale() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
    }

    public final String toLanguageTag(Locale locale) {
        // Locale("en","US") gives "en-US" and Locale("fr") gives "fr", which is the hyphen form
        // that getLocale parses.
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        } else {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    public Context updateLocale(Context context) {
        Locale locale = getLocale();
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public void setLanguageProvider(LanguageProvider languageProvider) {
        this.provider = languageProvider;
    }

    /**
     * The chosen language tag, e.g. "en-US" (see getStoredLanguage()).
     */
    public static String getLanguage() {
        return getInstance().getStoredLanguage();
    }

    /**
     * "en_US" and "en-US" both give "en-US"; null gives "".
     */
    public static String normalizeLanguageTag(String tag) {
        return tag == null ? "" : tag.replace('_', '-');
    }

    /**
     * Stores the tag; screens created afterwards are wrapped with it.
     */
    public static void saveLanguage(String language) {
        LanguageStorage.getStorage(getInstance().context).putString("store_language", language);
    }

    public static void setLanguage(String language) {
        // Normalising first stores "pt_BR" as "pt-BR", so getLocale can split it at the hyphen.
        saveLanguage(normalizeLanguageTag(language));
    }

    /**
     * A stored language replaces the one a provider gave, so the provider is dropped.
     */
    public static void onLanguageChanged() {
        getInstance().provider = null;
    }

    public static Context updateContext(Context context) {
        return getInstance().updateLocale(context);
    }

    /**
     * Stores the language and applies it to the given context, to the application's and to the
     * fetched texts.
     */
    public static void applyLanguage(Context context, String language) {
        setLanguage(language);
        // The provider must be cleared before updating, or getLocale would still return the
        // provider's language instead of the saved one.
        onLanguageChanged();
        updateContext(context);
        // The application context is updated as well, so resources resolved through it use the new
        // locale.
        updateContext(context.getApplicationContext());
        // With the provider cleared, getLanguage reads back the normalised tag that was just
        // saved.
        DynamicTranslation.getInstance().switchLanguage(getLanguage());
    }
}
