/*
 * Receives module load events, each tagged with the request's EventMeta.
 */
package app.pkg.interceptor

import app.filter.EventMeta
import com.dalveren.sc.offline.pkg.PkgPhaseCode

interface PackageEventListener {
    fun onResponse(response: PackageResponse, eventMeta: EventMeta)

    fun onPhase(phaseCode: PkgPhaseCode, eventMeta: EventMeta)

    fun onStart(eventMeta: EventMeta)
}
