/*
 * Implements URLConnectionApi by passing each call straight to URL.openConnection, with or without
 * the proxy, and adds nothing around it.
 */
package com.dalveren.apm.base.api.urlconnection

import com.dalveren.android.spear.SpearNoop
import java.net.Proxy
import java.net.URL
import java.net.URLConnection

/**
 * Opens the connection unmonitored.
 */
@SpearNoop
class URLConnectionNoop : URLConnectionApi {
    override fun openConnection(url: URL): URLConnection = url.openConnection()

    override fun openConnection(url: URL, proxy: Proxy): URLConnection = url.openConnection(proxy)
}
