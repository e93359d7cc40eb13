/*
 * Gson-mapped scan page load settings; missing "enable" or "delay" keys keep the defaults true and
 * 150.
 */
package app.remoteconfig;

import com.google.gson.annotations.SerializedName;

public class ScanPageLoadConfig {
    @SerializedName("enable")
    private boolean enabled = true;
    @SerializedName("delay")
    private long delay = 150L;

    public long getDelay() {
        return this.delay;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
