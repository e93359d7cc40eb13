package u20;

import android.app.Activity;
import android.content.Context;

import w20.WebHandler;

/**
 * What a web screen's controller (GsonProvider) is built with: the screen, its context, a tag and
 * its handler (null when it has none).
 */
public class WebClientConfig {

    private Context context;
    private Activity activity;
    private String tag;
    private WebHandler webHandler;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWebHandler(WebHandler webHandler) {
        this.webHandler = webHandler;
    }

    public WebHandler getWebHandler() {
        return webHandler;
    }
}
