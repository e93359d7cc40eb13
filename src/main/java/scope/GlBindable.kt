package scope

/**
 * A GL object that is bound before use and unbound after (see withScope).
 */
interface GlBindable {
  fun bind()

  fun unbind()
}
