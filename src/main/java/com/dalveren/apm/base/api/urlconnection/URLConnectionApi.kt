/*
 * Service interface that opens a URLConnection for a URL, either directly or through a given
 * Proxy.
 */
package com.dalveren.apm.base.api.urlconnection

import com.dalveren.android.spear.SpearService
import java.net.Proxy
import java.net.URL
import java.net.URLConnection

@SpearService
interface URLConnectionApi {
    fun openConnection(url: URL): URLConnection

    fun openConnection(url: URL, proxy: Proxy): URLConnection
}
