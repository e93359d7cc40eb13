/*
 * Holds the inputs for one module load. Its lateinit fields are meant to be filled through the
 * builder, whose build throws IllegalStateException when any of its five values is still null.
 * requestId is a new random UUID per instance, so two requests for the same module stay distinct.
 * callback stays mutable and is assigned after build.
 */
package app.pkg.interceptor

import storage.ModuleStorage
import java.util.UUID
import kotlin.properties.Delegates

class PackageRequest {

    lateinit var moduleId: String
    lateinit var downloadUrl: String
    lateinit var md5: String
    /**
     * Reading this before it is set throws IllegalStateException; build always sets it.
     */
    var lastModifyTime by Delegates.notNull<Long>()
    lateinit var moduleFileStructure: ModuleStorage

    val requestId: String = UUID.randomUUID().toString()
    var callback: RequestCallback? = null

    /**
     * Setters accept null, so a missing value is only noticed in build.
     */
    class PackageRequestBuilder private constructor() {
        private var moduleId: String? = null
        private var downloadUrl: String? = null
        private var md5: String? = null
        private var lastModifyTime: Long? = null
        private var moduleFileStructure: ModuleStorage? = null
        /**
         * No setter writes this field, so build always copies null and callers assign
         * request.callback afterwards.
         */
        private var callback: RequestCallback? = null

        fun setModuleId(moduleId: String?): PackageRequestBuilder {
            this.moduleId = moduleId
            return this
        }

        fun setDownloadUrl(downloadUrl: String?): PackageRequestBuilder {
            this.downloadUrl = downloadUrl
            return this
        }

        fun setMd5(md5: String?): PackageRequestBuilder {
            this.md5 = md5
            return this
        }

        fun setLastModifyTime(lastModifyTime: Long?): PackageRequestBuilder {
            this.lastModifyTime = lastModifyTime
            return this
        }

        fun setModuleFileStructure(moduleFileStructure: ModuleStorage?): PackageRequestBuilder {
            this.moduleFileStructure = moduleFileStructure
            return this
        }

        /**
         * Checks run in field order: newBuilder().setModuleId("m").build() fails on downloadUrl,
         * the first value still null.
         */
        fun build(): PackageRequest {
            return PackageRequest().let {
                it.moduleId = checkNotNull(moduleId)
                it.downloadUrl = checkNotNull(downloadUrl)
                it.md5 = checkNotNull(md5)
                it.lastModifyTime = checkNotNull(lastModifyTime)
                it.moduleFileStructure = checkNotNull(moduleFileStructure)
                it.callback = callback
                it
            }
        }

        companion object PackageRequestBuilderCompanion {
            fun newBuilder(): PackageRequestBuilder = PackageRequestBuilder()
        }
    }
}
