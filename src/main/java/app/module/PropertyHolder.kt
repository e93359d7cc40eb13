/*
 * Gives a type a read-only TaskProperty holding its name and dispatch type.
 */
package app.module

interface PropertyHolder {
    val property: TaskProperty
}
