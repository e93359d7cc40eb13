/*
 * Keeps a lock-guarded singly linked FIFO of timed, recyclable elements, bounded by a count and by
 * the time span between the newest and oldest entries. offer appends at the tail and then evicts
 * from the head until both bounds hold, and each eviction calls the optional Evictor before
 * recycling the element. toList copies the current contents and clear evicts everything, all under
 * one lazily created ReentrantLock. When a public operation throws, the error is logged and passed
 * to a non-fatal reporter found through ModuleLoader or ModuleRegistry; in debug builds a missing
 * reporter makes it throw instead.
 */
package app.limitqueue

import appcontext.AppContextProvider
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.locks.ReentrantLock

/**
 * @param capacity 容量
 * @param deleteListener 元素释放监听器
 */
public class LimitLinkedQueue<T>(
  /**
   * 容量
   */
  private val capacity: Long,

  /**
   * 最大驻留时间
   */
  private val maxDuration: Long,

  /**
   * 填满元素释放监听器
   */
  private val deleteListener: Evictor<T>? = null,
) where T : CompareTimed, T : Recyclable {

  /**
   * head holds the oldest element, which is the next to be evicted, and tail is where offer
   * appends.
   */
  private var head: Node<T>? = null
  private var tail: Node<T>? = null

  /**
   * 当前大小
   */
  @Volatile private var _size: Long = 0

  /**
   * The lock is created on the first getLock call, so a queue that is never used never allocates
   * one.
   */
  private val lock = lazy { ReentrantLock() }

  private class Node<T>(val value: T, var next: Node<T>? = null)

  /**
   * offer时，将一个节点加入到队尾，如果容量不足则挤出队头元素
   * @param value 节点
   */
  private fun addNode(value: T) {
    val node = Node(value)
    /**
     * The count is raised before linking, so trim sees a size that includes the new node.
     */
    _size++

    when {
      // 空队列
      head == null -> {
        head = node
        tail = node
      }

      // 追加到队尾
      else -> {
        tail?.next = node
        tail = node
        // Trim runs only when the queue was already non-empty; for example, with capacity 3 the
        // fourth offer makes the size 4, and one head removal brings it back to 3.
        trim()
      }
    }
  }

  /**
   * 确保队列容量和时间不超过上限
   */
  private fun trim() {
    while (head!= null && _size > capacity) {
      removeHead()
    }
    // For the time bound, with a head time of 100, a tail time of 250 and a maxDuration of 100,
    // the gap of 150 forces head removals until the gap between the oldest and newest times is at
    // most 100.
    while (tail?.value?.getCompareTime() != null && head?.value?.getCompareTime() != null &&
      tail!!.value.getCompareTime() - head!!.value.getCompareTime() > maxDuration) {
      removeHead()
    }
  }

  /**
   * 清空队列
   */
  public fun clear() {
    try {
      getLock().lock()

      while (head != null) {
        removeHead()
      }
      // removeHead never updates tail, so tail is reset here to drop the reference to the last
      // node.
      tail = null
      _size = 0
    } catch (e: Throwable) {
      LLog.w(TAG, "clear List failed!")
      var api: NonFatalModuleApi? = null
      // The reporter lookup tries ModuleLoader first and then the registry factory; in debug
      // builds a missing factory makes clear throw a RuntimeException.
      try {
        api = ModuleLoader.load(NonFatalModuleApi::class.java)
      } catch (ignored: Throwable) {
      }
      if (api == null) {
        api = if (AppContextProvider.isDebug) {
          ModuleRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
            ?: throw RuntimeException(
              "get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
            )
        } else {
          try {
            ModuleRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
          } catch (ignored: Throwable) {
            null
          }
        }
      }
      api?.report(e)
    } finally {
      getLock().unlock()
    }
  }

  /**
   * 删除队头元素
   */
  private fun removeHead() {
    if (head == null) {
      return
    }
    val node = head
    head = node!!.next
    // The listener receives the value before recycle is called on it, so it can still read the
    // element's state.
    deleteListener?.onDelete(node.value)
    node.value.recycle()
    node.next = null
    _size--
  }

  /**
   * 将队列dump为列表
   * @return 列表
   */
  public fun toList(): List<T> {
    val list = mutableListOf<T>()
    try {
      getLock().lock()

      var node = head
      var i = 0
      // The i < _size guard caps the walk at the recorded size.
      while (node != null && i < _size) {
        list.add(node.value)
        node = node.next
        i++
      }

    } catch (e: Throwable) {
      LLog.w(TAG, "dump List failed!")
      var api: NonFatalModuleApi? = null
      try {
        api = ModuleLoader.load(NonFatalModuleApi::class.java)
      } catch (ignored: Throwable) {
      }
      if (api == null) {
        api = if (AppContextProvider.isDebug) {
          ModuleRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
            ?: throw RuntimeException(
              "get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
            )
        } else {
          try {
            ModuleRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
          } catch (ignored: Throwable) {
            null
          }
        }
      }
      api?.report(e)
    } finally {
      getLock().unlock()
    }
    return list
  }

  public fun offer(item: T) {
    try {
      getLock().lock()

      addNode(item)
    } catch (e: Throwable) {
      LLog.e(TAG, "err: ${e.message}")
      var api: NonFatalModuleApi? = null
      try {
        api = ModuleLoader.load(NonFatalModuleApi::class.java)
      } catch (ignored: Throwable) {
      }
      if (api == null) {
        api = if (AppContextProvider.isDebug) {
          ModuleRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
            ?: throw RuntimeException(
              "get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
            )
        } else {
          try {
            ModuleRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
          } catch (ignored: Throwable) {
            null
          }
        }
      }
      api?.report(e)
    } finally {
      getLock().unlock()
    }

  }

  public fun size(): Long {
    // This is read without taking the lock, and because _size is volatile the latest written value
    // is seen.
    return _size
  }

  private fun getLock(): ReentrantLock {
    return lock.value
  }

  /**
   * removeHead calls this hook for every evicted element, including the ones removed by clear.
   */
  public fun interface Evictor<T : CompareTimed> {

    /**
     * 元素移除之前进行一些额外的操作，例如关闭文件，释放内存等
     */
    public fun onDelete(element: T?)
  }

  private companion object {
    private const val TAG = "LimitLinkedQueue"
  }

}
