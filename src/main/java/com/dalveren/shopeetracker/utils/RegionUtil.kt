/*
 * Lowercases a region code and prefixes "com." for my, br, mx, co or "co." for th, id; "TH" gives
 * "co.th", others pass through.
 */
package com.dalveren.shopeetracker.utils

/**
 * 输入region，输出domain
 */
object RegionUtil {
    fun getDomainWith(region: String): String {
        var domain = region.lowercase()
        if (domain == "my" || domain == "br" || domain == "mx" || domain == "co") {
            domain = "com" + "." + domain
        } else if (domain == "th" || domain == "id") {
            domain = "co" + "." + domain
        }

        return domain
    }
}
