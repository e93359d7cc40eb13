/*
 * Exposes the app theme's style resource id as one shared constant.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * desc : style 的全局引用
 */
public final class StyleIds {
    public static final int defaultStyle = R.style.AppTheme;
}
