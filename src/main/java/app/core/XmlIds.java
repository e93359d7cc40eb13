/*
 * Holds the XML resource id of the remote config defaults.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * desc : xml 资源的全局引用
 */
public final class XmlIds {
    public static final int remoteConfigDefaults = R.xml.remote_config_defaults;
}
