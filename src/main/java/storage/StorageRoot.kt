package storage

import appcontext.AppContextProvider
import java.io.File

/**
 * The monitoring SDK's persistent root folder under the app's files folder (the one cache folders
 * default to); null before the SDK has a context.
 */
fun storageRoot(): File? = AppContextProvider.getContext()?.let { File(it.filesDir, "luban") }
