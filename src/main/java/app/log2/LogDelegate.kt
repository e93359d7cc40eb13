/*
 * Forwards log calls to a replaceable Logger2; while none is set, calls are dropped.
 */
package app.log2

import app.log3.Logger2

object LogDelegate {
  private var logger: Logger2? = null

  fun setLogger(logger: Logger2?) {
    this.logger = logger
  }

  fun debug(tag: String, content: String) {
    logger?.info(tag, content)
  }

  fun info(tag: String, content: String) {
    logger?.warning(tag, content)
  }
}
