package app.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson instances of the APM SDK: the default one for reports and configs, and a pretty one
 * for logs. The host may replace both through ApmBuilder.
 */
object GsonHolder {
    @Volatile
    private var default: Gson = Gson()

    @Volatile
    private var pretty: Gson = GsonBuilder().setPrettyPrinting().create()

    val defaultGson: Gson
        get() = default

    val prettyGson: Gson
        get() = pretty

    fun setDefaultGson(gson: Gson) {
        default = gson
    }

    fun setPrettyGson(gson: Gson) {
        pretty = gson
    }
}
