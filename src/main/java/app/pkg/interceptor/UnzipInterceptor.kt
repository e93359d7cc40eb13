/*
 * Extracts the module's zip into a sibling "_tmp" directory, moves the folder named after the
 * module into the final module directory, then continues the chain. If the module directory
 * already exists, extraction is skipped and the chain continues at once. Any failure returns
 * ERROR_UNZIP_FAIL without calling proceed, so later steps only run on a module directory that
 * already existed or was just moved into place.
 */
package app.pkg.interceptor

import app.json.FileUtils2
import app.offline2.toOfflineTag
import com.dalveren.sc.offline.pkg.PkgErrorCode
import com.dalveren.sc.offline.pkg.PkgPhaseCode
import logcore.Logger2
import net.lingala.zip4j.exception.ZipException
import unzip.ZipExtractor
import java.io.File

class UnzipInterceptor : Interceptor2 {

    companion object UnzipCompanion {
        private const val TAG = "UnzipInterceptor"
    }

    override fun intercept(chain: Interceptor2.Chain): PackageResponse {
        val request = chain.request()
        Logger2.debug(TAG.toOfflineTag(), "Unzip start: ${request.moduleId}")
        try {
            request.callback?.onPhase(request.requestId, PkgPhaseCode.UNZIP_START)
            // step 1. 先判断模块目录是否已经解压过
            if (FileUtils2.dirExists(chain.request().moduleFileStructure.moduleDirPath())) {
                // The existing directory is passed on unchecked; a verify step later in the chain
                // is what would catch a partial or stale extraction.
                Logger2.info(TAG.toOfflineTag(), "target ${request.moduleId} dir is exits, skip unzip")
                // 内层有md5校验
                return chain.proceed(request)
            }

            // step 2. 比如解压到tmp
            val tmpDestPath = "${chain.request().moduleFileStructure.moduleDirPath()}_tmp"
            // For a moduleDirPath of /x/mod this is /x/mod_tmp; leftovers from an earlier
            // interrupted run are deleted first so extraction starts empty.
            val tmpDestDir = File(tmpDestPath)
            if (tmpDestDir.exists()) {
                tmpDestDir.deleteRecursively()
            }
            ZipExtractor(chain.request().moduleFileStructure.zipFilePath()).extractTo(tmpDestPath)

            // step 3. 重命名到目标目录下
            val tarModuleDir = File("${tmpDestDir.absolutePath}/${request.moduleId}")
            // The archive must hold a top-level folder named exactly moduleId; otherwise the
            // rename fails and the temporary directory is left in place.
            if (tarModuleDir.renameTo(File(chain.request().moduleFileStructure.moduleDirPath()))) {
                tmpDestDir.deleteRecursively()
                request.callback?.onPhase(request.requestId, PkgPhaseCode.UNZIP_SUCCESS)
            } else {
                // Unlike the exception branches, this failure carries no phase code.
                return PackageResponse(
                    moduleId = request.moduleId,
                    success = false,
                    reason = PkgErrorCode.ERROR_UNZIP_FAIL,
                    reasonMsg = "rename error"
                )
            }
        } catch (e: ZipException) {
            return PackageResponse(
                moduleId = request.moduleId,
                success = false,
                reason = PkgErrorCode.ERROR_UNZIP_FAIL,
                reasonMsg = e.toString(),
                phaseCode = PkgPhaseCode.UNZIP_FAILED
            )
        } catch (e: Throwable) {
            return PackageResponse(
                moduleId = request.moduleId,
                success = false,
                reason = PkgErrorCode.ERROR_UNZIP_FAIL,
                reasonMsg = e.toString(),
                phaseCode = PkgPhaseCode.UNZIP_FAILED
            )
        }
        return chain.proceed(request)
    }
}
