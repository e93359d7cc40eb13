/*
 * Serialises any object with whichever Gson GsonHolder currently holds.
 */
package app.gson

fun Any.toDefaultJson(): String = GsonHolder.defaultGson.toJson(this)

fun Any.toPrettyJson(): String = GsonHolder.prettyGson.toJson(this)
