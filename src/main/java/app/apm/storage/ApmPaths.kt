/*
 * Builds storage paths for APM data by resolving the root directory once for each persist flag and
 * appending "Apm/"; pathBuilder then adds one directory per key.
 */
package app.apm.storage

import app.storage5.KeyResolver
import app.storage5.StorageDirs
import util.LazyFactory

internal object ApmPaths {
  private val internalApmDirLazy = LazyFactory.create {
    StorageDirs.keyResolver.resolveKey("", false) + "Apm/"
  }
  private val externalApmDirLazy = LazyFactory.create {
    StorageDirs.keyResolver.resolveKey("", true) + "Apm/"
  }
  val internalApmDir: String by internalApmDirLazy
  val externalApmDir: String by externalApmDirLazy
  val pathBuilder = object: KeyResolver{
    override fun resolveKey(key: String, persist: Boolean): String {
      // For example, key "trace" with persist true gives externalApmDir + "trace/".
      return (if (persist) externalApmDir else internalApmDir) + key + '/'
    }
  }
}
