/*
 * Per-request progress callbacks, keyed by requestId: start, each phase, then the final response.
 */
package app.pkg.interceptor

import com.dalveren.sc.offline.pkg.PkgPhaseCode

/**
 * 每一个模块拉取状态回调
 */
interface RequestCallback {
    fun onStart(requestId: String)

    fun onResponse(requestId: String, response: PackageResponse)

    fun onPhase(requestId: String, phaseCode: PkgPhaseCode)
}
