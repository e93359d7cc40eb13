/*
 * Base for result objects that serialize themselves; toJson returns "" when GsonHelper.toJson
 * gives null.
 */
package app.result

import app.gson2.GsonHelper

abstract class ApiData {
    fun toJson(): String {
        return GsonHelper.toJson(this) ?: ""
    }
}
