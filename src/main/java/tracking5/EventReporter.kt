/*
 * Contract for reporting tracking events by page type, section and target type plus a data map;
 * only reportEvent takes the operation.
 */
package tracking5

interface EventReporter {
    fun reportEvent(operation: String, pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>)
    fun reportClick(pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>)
    fun reportView(pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>)
}
