/*
 * Implements PageLoadingModuleApi while adding no members of its own.
 */
package app.pageloading

import com.dalveren.luban.api.pageloading.PageLoadingModuleApi

internal class PageLoadingModule : PageLoadingModuleApi
