package app.datastore

import androidx.annotation.WorkerThread

interface DataStore {
    /**
     * 读取数据函数.
     *
     * @param key 数据标识key
     */
    @WorkerThread
    fun load(key: String): String

    /** 数据存储函数.
     *
     * @param key 数据标识key
     * @param data 存储数据
     * @param persist 是否持久化存储
     */
    @WorkerThread
    fun save(key: String, data: String, persist: Boolean)

    /**
     * 清理数据接口.
     *
     * @param key 数据标识key
     */
    @WorkerThread
    fun clear(key: String)
}
