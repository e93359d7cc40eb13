package sequence

/**
 * The LCP module's debug view of one activity's page-loading sequence
 * (LcpModuleApi.getSequenceDebugInfo).
 */
class SequenceDebugInfo
