/*
 * Base for providers whose internal api() returns a T or null.
 */
package app.apiprovider

abstract class ApiProvider<T> {
    internal abstract fun api(): T?
}
