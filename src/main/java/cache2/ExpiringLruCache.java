/*
 * A bounded key-value cache that keeps its keys in a queue ordered from least to most recently
 * used, and can also drop a key after a delay. get moves the key it reads to the tail of the
 * queue. put adds new keys at the tail and first evicts keys from the head while the map is full.
 * Each scheduled expiry runs on the executor under the write lock. A per-key token makes sure only
 * the latest expiry scheduled for a key can remove it.
 */
package cache2;

import androidx.annotation.Nullable;

import com.dalveren.luban.base.logger.LLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExpiringLruCache<K, V> {

    public final int capacity;
    public final ConcurrentHashMap<K, V> map;
    public final ConcurrentLinkedQueue<K> expiryQueue;
    public final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    public final Lock writeLock = rwLock.writeLock();
    public final Lock readLock = rwLock.readLock();
    public final ScheduledExecutorService executor;
    /**
     * Maps each key to the token of its most recent expiry schedule; an expiry task removes its
     * key only if its own token is still the one stored here.
     */
    private final ConcurrentHashMap<K, Object> expiryTokens = new ConcurrentHashMap<>();

    public ExpiringLruCache(int max) {
        // A capacity of 0 is accepted, but put then never stores anything, since the map is always
        // already at capacity.
        if (max < 0) {
            throw new IllegalArgumentException("Illegal max capacity: " + max);
        }
        capacity = max;
        map = new ConcurrentHashMap<>(capacity);
        expiryQueue = new ConcurrentLinkedQueue<>();
        // Expiry tasks run on these three threads.
        executor = Executors.newScheduledThreadPool(3);
    }

    /**
     * 获取后，该key移动到队列尾部
     */
    @Nullable
    public V get(K key) {
        readLock.lock();
        try {
            // Returns null both when the key is absent and when an error is caught and logged.
            if (map.containsKey(key)) {
                moveToTail(key);
                return map.get(key);
            }
            return null;
        } catch (Throwable e) {
            LLog.INSTANCE.d("LruCacheWithExpireTime", "LruCacheWithExpireTime get failed, " + e.getMessage());
        } finally {
            readLock.unlock();
        }
        return null;
    }

    public final void moveToTail(K key) {
        //CAS更新队列操作顺序, 头部移动到尾部
        try {
            // The key is re-added only if it was actually in the queue, so a missing key is never
            // inserted here.
            if (expiryQueue.remove(key)) { // O(n)
                expiryQueue.add(key);
            }
        } catch (Throwable e) {
            LLog.INSTANCE.d("LruCacheWithExpireTime", "LruCacheWithExpireTime moveToTailOfQueue failed, " + e.getMessage());
        }
    }

    /**
     * 添加数据, 越新的数据越放的后面
     */
    public void put(K key, V data, long expireTime) {
        writeLock.lock();
        try {
            // Dropping the old token disarms any expiry still pending for this key; if expireTime
            // is 0 or less, an updated key then no longer expires.
            expiryTokens.remove(key);
            if (!map.containsKey(key)) { //不存在的情况下, 才去判断是否要删除头部元素
                // With capacity 2 holding a then b, putting c polls a from the head and removes
                // it. The loop stops early if the queue runs dry.
                while (map.size() == capacity && !expiryQueue.isEmpty()) {
                    evictOldest();
                }

                // If the map is still full once the queue is empty, the new entry is dropped
                // without notice.
                if (map.size() != capacity) {
                    expiryQueue.add(key);
                    map.put(key, data);

                    if (expireTime > 0) {
                        scheduleExpiry(key, expireTime);
                    }
                }
            } else {
                map.put(key, data);
                moveToTail(key);
                if (expireTime > 0) {
                    scheduleExpiry(key, expireTime);
                }
            }

        } catch (Throwable e) {
            LLog.INSTANCE.d("LruCacheWithExpireTime", "LruCacheWithExpireTime put failed, " + e.getMessage());

        } finally {
            writeLock.unlock();
        }

    }

    @Nullable
    public V remove(K key) {
        writeLock.lock();
        try {
            if (map.containsKey(key)) {
                expiryQueue.remove(key);
                return map.remove(key);
            }

        } catch (Throwable e) {
            LLog.INSTANCE.d("LruCacheWithExpireTime", "LruCacheWithExpireTime remove failed, " + e.getMessage());

        } finally {
            writeLock.unlock();
        }
        return null;
    }

    /**
     * Called from put while the write lock is held.
     */
    public final void evictOldest() {
        K oldest;

        try {
            //保证并发安全
            oldest = expiryQueue.poll();
            if (oldest != null) {
                map.remove(oldest);
            }
        } catch (Throwable e) {
            LLog.INSTANCE.d("LruCacheWithExpireTime", "LruCacheWithExpireTime removeOldestKey failed, " + e.getMessage());
        }
    }

    /**
     * 延迟指定时间执行任务, 过期时移除Key
     */
    public final void scheduleExpiry(K key, long expireMills) {
        Object token = new Object();
        expiryTokens.put(key, token);
        executor.schedule(() -> {
            writeLock.lock();
            try {
                // Suppose k is put with 1000 ms and re-put at 500 ms with 5000 ms. The first task
                // then finds the second token, so it leaves k in place.
                if (expiryTokens.remove(key, token)) {
                    removeExpired(key);
                }
            } finally {
                writeLock.unlock();
            }
        }, expireMills, TimeUnit.MILLISECONDS);
    }

    private void removeExpired(Object key) {
        try {
            map.remove(key);
            expiryQueue.remove(key);
        } catch (Throwable e) {
            LLog.INSTANCE.d("LruCacheWithExpireTime", "LruCacheWithExpireTime removeAfterExpireTime failed, " + e.getMessage());
        }
    }
}
