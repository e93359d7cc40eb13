package com.dalveren.luban.common.utils.breadcrumbs

/** The kind of a breadcrumb; lifecycle and app-state entries are STATE. */
enum class BreadcrumbType {
    STATE,
}
