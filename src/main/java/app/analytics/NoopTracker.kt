/*
 * Implements Tracker while overriding nothing, so Tracker's defaults apply.
 */
package app.analytics

internal class NoopTracker : Tracker
