package com.dalveren.luban.common.lcp

/**
 * Kind of view a tracker counts.
 */
enum class ViewType {
    IMAGE,
    TEXT,
    VIDEO,
    WEB,
}
