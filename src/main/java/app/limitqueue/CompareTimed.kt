/*
 * Supplies the time LimitLinkedQueue compares between its oldest and newest values.
 */
package app.limitqueue

/**
 * 节点需要具备时间属性以用来淘汰检测
 *
 */

public interface CompareTimed {
  public fun getCompareTime(): Long
}
