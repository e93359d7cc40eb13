/*
 * Exposes the network config string, read once at interface initialization.
 */
package network2;

import app.core.ConfigKeys;
import app.json.AppUtils;

/**
 * @func：网络部分用到的配置信息。
 */

public interface Keys {
    String value = AppUtils.getString(ConfigKeys.NETWORK_CONFIG_KEY);
}
