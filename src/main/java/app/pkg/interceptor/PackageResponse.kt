/*
 * Immutable result of a load chain: failures carry a PkgErrorCode with an optional message and
 * phase, and lastModifyTime stays 0 unless a verify step sets it.
 */
package app.pkg.interceptor

import com.dalveren.sc.offline.pkg.PkgErrorCode
import com.dalveren.sc.offline.pkg.PkgPhaseCode

class PackageResponse(
    val moduleId: String,
    val success: Boolean,
    val reason: PkgErrorCode = PkgErrorCode.NONE,
    val reasonMsg: String? = null,
    val phaseCode: PkgPhaseCode? = null,
    val lastModifyTime: Long = 0
) {
    override fun toString(): String {
        return "PackageResponse(moduleId='$moduleId', lastModifyTime=$lastModifyTime," +
                " success=$success, phase=${phaseCode?.name}, reason=$reason, reasonMsg=$reasonMsg)"
    }
}
