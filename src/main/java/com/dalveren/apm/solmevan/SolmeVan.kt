package com.dalveren.apm.solmevan

/**
 * The network quality level of a score (0-100); info is the name sent in reports.
 */
enum class SolmeVan(val info: String) {
    EXCELLENT("excellent"),
    GOOD("good"),
    MODERATE("moderate"),
    POOR("poor")
}
