/*
 * Thailand: region code TH, with Thai (th) as default language.
 */
package app.region;

public class ThailandConfig extends RegionConfig {
    public ThailandConfig() {
        super("TH", "Thailand", "th");
    }
}
