package com.dalveren.navigator.interfaces;

import com.google.gson.JsonObject;

/**
 * A screen that names itself for navigation results and receives the data a popped screen sends.
 */
public interface NavigationActivity {
    String getScreenName();

    void onNavigationResult(int resultCode, String fromName, JsonObject data);
}
