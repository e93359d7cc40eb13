package app.diagnostic

/** Get a list of the [Throwable] linked list starting from this throwable. */
internal fun Throwable.getCauseChain(): List<Throwable> {
  val throwableSet = mutableSetOf<Throwable>()
  var throwable: Throwable? = this
  // Stopping at the first repeated throwable ends cyclic cause chains. The set keeps insertion
  // order, so the list starts with this throwable.
  while (throwable != null && throwableSet.add(throwable)) {
    throwable = throwable.cause
  }
  return throwableSet.toList()
}
