/*
 * Wraps a list of package entries, each with an id, an md5 string and a CDN value.
 */
package com.dalveren.sc.offline.net.bean

class PackageConfigBean(val packages: List<PackageBean>) {
    override fun toString(): String {
        return "PackageConfigBean(packages=$packages)"
    }

    data class PackageBean(
        val id: String,
        val md5: String,
        val CDN: String
    )
}
