/*
 * Philippines: region code PH, with English (en) as default language.
 */
package app.region;

public class PhilippinesConfig extends RegionConfig {
    public PhilippinesConfig() {
        super("PH", "Philippines", "en");
    }
}
