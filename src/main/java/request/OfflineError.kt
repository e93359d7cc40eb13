package request

import com.dalveren.sc.offline.load.LoadResultCode

/**
 * The result of an offline resource load: SUCCESS or the reason it was not served.
 */
class OfflineError(val code: LoadResultCode, val message: String? = null) {
    override fun toString(): String = "OfflineError(code=$code, message=$message)"
}
