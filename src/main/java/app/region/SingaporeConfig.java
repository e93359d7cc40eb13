/*
 * Singapore: region code SG, with English (en) as default language.
 */
package app.region;

public class SingaporeConfig extends RegionConfig {
    public SingaporeConfig() {
        super("SG", "Singapore", "en");
    }
}
