package language;

/**
 * The interface to provide locale language.
 */
public interface LanguageProvider {

    /**
     * Returns a tag in the "en" or "en-US" form that getLocale() parses.
     */
    String getLanguage();
}
