/*
 * Sends a ReportBundle and exposes the possibly null URL it uses.
 */
package reportmeta

interface ReportSender {
  val url: String?

  fun send(info: ReportBundle)
}
