/*
 * Indonesia: region code ID, with Indonesian (id) as default language.
 */
package app.region;

public class IndonesiaConfig extends RegionConfig {
    public IndonesiaConfig() {
        super("ID", "Indonesia", "id");
    }
}
