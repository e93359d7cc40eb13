/*
 * Holds one string-to-string map under the field name verifiedInfo.
 */
package com.dalveren.sc.offline.net.bean

data class VerifyJsonBean(val verifiedInfo: HashMap<String, String>)
