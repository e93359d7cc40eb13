/*
 * Checks whether an already extracted module directory is still valid. It first compares the
 * directory's modification time with the request's lastModifyTime, and only when they differ does
 * it fall back to the inherited md5 check of every listed file. It never calls proceed, so it
 * always ends the chain, with a success or PRE_VERIFY_FAILED.
 */
package app.pkg.interceptor

import app.offline2.toOfflineTag
import com.dalveren.sc.offline.pkg.PkgErrorCode
import logcore.Logger2
import java.io.File

class PreVerifyInterceptor : VerifyInterceptor() {

    companion object PreVerifyCompanion {
        private const val TAG = "PreVerifyInterceptor"
    }

    override fun intercept(chain: Interceptor2.Chain): PackageResponse {
        Logger2.info(TAG.toOfflineTag(), "pre verify start")
        val request = chain.request()
        return try {
            // 先比较目录修改时间，不一致再逐个校验文件md5
            val moduleDir = File(chain.request().moduleFileStructure.moduleDirPath())
            if (moduleDir.isDirectory) {
                val cur = readLastModified(moduleDir)
                // A time of 0 never counts as a match; for example cur 5000 against request 5000
                // passes, while request 4000 goes on to the md5 check.
                if (cur != 0L && cur == request.lastModifyTime) {
                    Logger2.info(TAG.toOfflineTag(), "modify verify check pass $cur")
                    return PackageResponse(
                        request.moduleId,
                        true,
                        lastModifyTime = cur
                    )
                }

                Logger2.info(
                    TAG.toOfflineTag(),
                    "cur: $cur, request: ${request.lastModifyTime}"
                )

                if (verifyFiles(request)) {
                    Logger2.info(TAG.toOfflineTag(), "fallback verify check pass")
                    // Reports the directory's current time, so once the manager stores it the next
                    // check can pass on time alone.
                    return PackageResponse(
                        request.moduleId,
                        true,
                        lastModifyTime = cur
                    )
                }
            }
            // Reached when the directory is missing or a file md5 does not match.
            PackageResponse(
                chain.request().moduleId,
                false,
                PkgErrorCode.PRE_VERIFY_FAILED
            )
        } catch (e: Throwable) {
            PackageResponse(
                chain.request().moduleId,
                false,
                PkgErrorCode.PRE_VERIFY_FAILED,
                "pre verify error"
            )
        }
    }
}
