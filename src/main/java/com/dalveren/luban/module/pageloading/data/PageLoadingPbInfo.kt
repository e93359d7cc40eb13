package com.dalveren.luban.module.pageloading.data

import report.JsonPbInfo

/**
 * A page load as PbReporter uploads it: the report's common info and the page load's figures as
 * its payload.
 */
class PageLoadingPbInfo(info: PageLoadingInfo) : JsonPbInfo("PAGE_LOADING", info)
