/*
 * Holds a single process-wide ServiceApi built at object initialization and exposes it both as a
 * field and through get().
 */
package app.service

import service.DefaultServiceApi
import service.ServiceApi

object ApiHolder {
    @JvmField
    val delegate: ServiceApi = DefaultServiceApi()

    @JvmStatic
    fun get(): ServiceApi {
        return delegate
    }
}
