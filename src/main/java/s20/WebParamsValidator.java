package s20;

import android.text.TextUtils;

/**
 * Tells whether a web screen's params can open a page: they must be there and carry a URL.
 */
public class WebParamsValidator {

    /** The title bar the AgentWeb screens hand AgentWeb: none (their own layout has it). */
    public static int titleBarId;

    private static final WebParamsValidator INSTANCE = new WebParamsValidator();

    public static WebParamsValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(WebParams params) {
        return params != null && !TextUtils.isEmpty(params.getUrl());
    }
}
