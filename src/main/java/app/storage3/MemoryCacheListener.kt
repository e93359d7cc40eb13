package app.storage3

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource

/**
 * @param key 被回收的 MemoryCache 的key
 * @param item 被回收的 MemoryCache 的 value，可以通过其size算出该条目大小
 */
public interface MemoryCacheListener {
  public fun onRemove(key: Key)
  public fun onHit(key: Key)
  /**
   * item may be null, so an entry's size cannot always be worked out from it.
   */
  public fun onPut(key: Key, item: Resource<*>?)
}
