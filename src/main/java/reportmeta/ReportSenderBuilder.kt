/*
 * Factory that produces a ReportSender through build.
 */
package reportmeta

interface ReportSenderBuilder {
  fun build(): ReportSender
}
