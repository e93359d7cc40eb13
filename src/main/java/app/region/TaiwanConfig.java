/*
 * Taiwan: region code TW, default language Traditional Chinese (zh-TW).
 */
package app.region;

public class TaiwanConfig extends RegionConfig {
    public TaiwanConfig() {
        super("TW", "Taiwan", "zh-TW");
    }
}
