/*
 * Vietnam: region code VN, with Vietnamese (vi) as default language.
 */
package app.region;

public class VietnamConfig extends RegionConfig {
    public VietnamConfig() {
        super("VN", "Vietnam", "vi");
    }
}
