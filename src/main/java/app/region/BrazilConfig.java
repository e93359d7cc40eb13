/*
 * Brazil: region code BR, default language Brazilian Portuguese (pt-BR).
 */
package app.region;

public class BrazilConfig extends RegionConfig {
    public BrazilConfig() {
        super("BR", "Brazil", "pt-BR");
    }
}
