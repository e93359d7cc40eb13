package com.dalveren.luban.common.reporter

/**
 * Why stored data is being uploaded; the value travels with the upload.
 */
enum class ReportedScene(val value: String) {
    DEFAULT("default"),
    RUNTIME("runtime"),
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    NETWORK("network"),
}
