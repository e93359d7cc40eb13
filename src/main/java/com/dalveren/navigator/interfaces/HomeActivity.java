package com.dalveren.navigator.interfaces;

import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationPath;
import com.dalveren.navigator.options.JumpOption;

/**
 * The screen that a jump returns to. When it is already showing, it takes the jump in place.
 */
public interface HomeActivity {
    void doRedirect(NavigationPath path, JsonObject data, JumpOption option);
}
