package r20;

import android.view.ViewGroup;

/**
 * What a web screen (AbsWebviewActivity) lays out: its layout, the view the web view goes into and
 * its title bar.
 */
public interface LayoutProvider {

    int getLayoutId();

    ViewGroup getContainer();

    int getTitleBarId();
}
