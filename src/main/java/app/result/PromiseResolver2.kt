/*
 * Resolves a React Native promise with the GsonHelper JSON text of the value rather than with a
 * native map.
 */
package app.result

import com.facebook.react.bridge.Promise
import app.gson2.GsonHelper

class PromiseResolver2<T>(val promise: Promise) {

    fun resolve(data: T) {
        promise.resolve(GsonHelper.toJson(data))
    }
}
