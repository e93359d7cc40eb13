/*
 * Lets LimitLinkedQueue release a value after removing it.
 */
package app.limitqueue

/**
 * 当节点被evict时会调用
 *
 */
public interface Recyclable {
  public fun recycle()
}
