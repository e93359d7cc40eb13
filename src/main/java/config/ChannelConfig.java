/*
 * Holds one process-wide application and channel pair, set by init on the single getInstance
 * object and read through its public fields.
 */
package config;

import android.app.Application;

/**
 * The update channel this app checks ("service_point").
 */
public final class ChannelConfig {
    private static final ChannelConfig INSTANCE = new ChannelConfig();

    public Application application;
    public String channel;

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String channel) {
        this.application = application;
        this.channel = channel;
    }
}
