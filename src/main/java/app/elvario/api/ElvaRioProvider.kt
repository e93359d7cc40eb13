package app.elvario.api

import app.elvario.model.EventPayload
import app.elvario.model.Result2

/**
 * Passed to the React Native tracker module created by ReactElvaRioPackage.
 */
interface ElvaRioProvider {
  fun emit(data: String): Unit
  fun process(request: EventPayload): Result2
}
