package com.dalveren.luban.api.denominatorreport

/**
 * The API of the DenominatorReport module, resolved through SpearCollector.
 */
interface DenominatorReportModuleApi
