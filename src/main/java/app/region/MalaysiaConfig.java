/*
 * Malaysia: region code MY, with English (en) as default language.
 */
package app.region;

public class MalaysiaConfig extends RegionConfig {
    public MalaysiaConfig() {
        super("MY", "Malaysia", "en");
    }
}
