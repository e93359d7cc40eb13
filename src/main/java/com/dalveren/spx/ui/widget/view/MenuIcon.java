/*
 * A title menu view that uses the menu-icon layout resource; its constructor passes null for both
 * parent arguments.
 */
package com.dalveren.spx.ui.widget.view;

import resources.ResourceIds;

public class MenuIcon extends TitleMenuView {

    @Override
    public int getLayoutId() {
        return ResourceIds.menuIconLayout;
    }

    protected MenuIcon() {
        super(null, null);
    }
}
