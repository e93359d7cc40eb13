/*
 * Bundles an OkHttp EventListener.Factory and an Interceptor as two read-only values.
 */
package network

import okhttp3.EventListener
import okhttp3.Interceptor

class OkHttpHooks(
  val eventListenerFactory: EventListener.Factory,
  val interceptor: Interceptor
)
