package com.dalveren.luban.common.utils.portal

/**
 * Whether a portal event was picked for the attribute sample (PortalInfo.Event2.isSampled): such
 * events carry their full attributes (breadcrumbs, exceptions).
 */
enum class AttributeType(val value: Int) {
    NOT_ATTRIBUTE(0),
    IS_ATTRIBUTE(1),
}
