package com.dalveren.luban.report.reporter_pb

/**
 * How a protobuf report's sample rate is read: in percent or in per mille.
 */
enum class PbReportType {
    HUNDRED_PERCENT_SYSTEM,
    THOUSAND_PERCENT_SYSTEM,
}
