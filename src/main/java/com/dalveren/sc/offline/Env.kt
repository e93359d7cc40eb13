/*
 * Enumerates five named environments, from LIVE through TEST.
 */
package com.dalveren.sc.offline

enum class Env {
    LIVE,STAGE,UAT,STABLE,TEST
}
