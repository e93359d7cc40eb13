/*
 * Outcome callback with one method for success and one for failure.
 */
package reportmeta

interface ReportCallback {
  fun onSuccess()

  fun onFailure()
}
