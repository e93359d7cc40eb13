/*
 * Runs a block between bind() and unbind() on a GlBindable.
 */
package scope

inline fun GlBindable.withScope(block: () -> Unit) {
  bind()
  try {
    block()
  } finally {
    // Runs even when block throws, so bind is always undone.
    unbind()
  }
}
