package trace

import app.diagnostic.PortalDataProvider
import app.gson2.GsonHelper
import java.io.File

/**
 * The fast stack sampler's dump: one sample of every thread's stack, written as JSON and, when
 * their files are given, as text (one frame a line) and as a trace file of the same text.
 */
object TraceSampler {

    /** True when the JSON file was written. */
    fun dump(
        jsonFile: File,
        textFile: File?,
        traceFile: File?,
        scene: String,
        eventId: String,
        appVersion: String,
    ): Boolean {
        val threads = PortalDataProvider.collectThreads(null, false)
        jsonFile.parentFile?.mkdirs()
        jsonFile.writeText(
            GsonHelper.toJson(
                mapOf("scene" to scene, "eventId" to eventId, "appVersion" to appVersion, "threads" to threads)
            )
        )
        val text = buildString {
            threads.forEach { thread ->
                append(thread.name).append(" (").append(thread.id).append(")\n")
                thread.stacktrace?.forEach { append("  ").append(it.toPrintString()) }
            }
        }
        textFile?.writeText(text)
        traceFile?.writeText(text)
        return jsonFile.exists()
    }
}
