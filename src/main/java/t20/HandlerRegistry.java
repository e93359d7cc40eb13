package t20;

import android.app.Activity;

import w20.WebHandler;

/**
 * Finds the WebHandler of a web screen: the screen itself when it is one, none otherwise.
 */
public class HandlerRegistry {

    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public WebHandler getHandler(Activity activity) {
        return activity instanceof WebHandler ? (WebHandler) activity : null;
    }
}
