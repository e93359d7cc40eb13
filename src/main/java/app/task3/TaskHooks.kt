/*
 * Optional suspend lifecycle hooks; both default to doing nothing.
 */
package app.task3

interface TaskHooks {
  suspend fun onStart() {}

  suspend fun onStop() {}
}
