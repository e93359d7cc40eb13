/*
 * Extracts an integer return code from a JSON response body. A Gson adapter scans the top-level
 * object for the first field whose name matches any configured key, ignoring case. The Gson
 * instance is built lazily once per parser, and a parse failure yields null after an info log.
 */
package com.dalveren.apm.net.code

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.apm.base.log.ApmLog
import util.createLazy

open class JsonReturnCodeParser(
    private val codeKeys: List<String>,
) {

    data class ResponseBody(
        val code: Int? = null,
    )

    class ReturnCodeAdapter(private val codeKeys: List<String>) :
        TypeAdapter<ResponseBody>() {
        override fun read(input: JsonReader): ResponseBody {
            var code: Int? = null
            input.beginObject()
            while (input.hasNext()) {
                val name = input.nextName()
                // Once a code is found, later matching keys are skipped, so the first match wins.
                // A non-numeric value there makes nextInt throw, and parseCode then returns null.
                if (code == null && codeKeys.any { it.equals(name, true) }) {
                    code = input.nextInt()
                } else {
                    input.skipValue()
                }
            }
            input.endObject()
            return ResponseBody(code)
        }

        @Suppress("EmptyFunctionBlock")
        override fun write(out: JsonWriter?, value: ResponseBody?) {
        }
    }

    private val gsonLazy = createLazy {
        GsonBuilder()
            .registerTypeAdapter(ResponseBody::class.java, ReturnCodeAdapter(codeKeys))
            .create()
    }

    val gson: Gson
        get() = gsonLazy.value

    fun parseCode(respBody: String?): Int? {
        return respBody.runCatching {
            gson.fromJson(this, ResponseBody::class.java)
        }.onFailure {
            ApmLog.info(TAG, "[parse] fail: ${it.message}")
        }.getOrNull()?.code
    }

    companion object {
        private const val TAG = "DefaultReturnCodeParser"
    }
}
