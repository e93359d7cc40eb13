/*
 * The route opens HybridActivity for any address that matches the http or https pattern and passes
 * the full address along.
 */
package app.web

import android.app.Activity
import android.content.Intent
import com.dalveren.navigator.routing.AppRL
import com.dalveren.navigator.routing.Route
import com.dalveren.navigator.routing.path.Path
import com.dalveren.navigator.routing.path.RegexPath
import com.dalveren.sc.web.HybridActivity
import com.google.gson.JsonObject

/**
 * The navigator's route for web pages: an http(s) address opens in HybridActivity.
 */
class WebRoute : Route() {

    override fun getPath(): Path = RegexPath("^https?://.*")

    override fun getActivity(): Class<out Activity> = HybridActivity::class.java

    /**
     * params and isTransparent are ignored; only the address reaches the activity, under the
     * "web_address" extra.
     */
    override fun getLaunchIntent(
        activity: Activity,
        appRL: AppRL,
        params: JsonObject?,
        isTransparent: Boolean
    ): Intent = Intent(activity, HybridActivity::class.java).putExtra("web_address", appRL.appRL)
}
