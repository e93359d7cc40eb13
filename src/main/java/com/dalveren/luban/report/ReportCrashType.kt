package com.dalveren.luban.report

/** The kinds of crash whose capture and upload stages the SDK reports (CrashEventReporter). */
enum class ReportCrashType {
    NATIVE_CRASH,
    JAVA_CRASH,
    ANR,
    RN_CRASH,
    DRE_ERROR,
    FRAME_GRAPH,
}
