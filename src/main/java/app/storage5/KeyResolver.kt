package app.storage5

// 抽象 key 解析能力
interface KeyResolver {
    /**
     * In StorageDirs, persist picks the files directory over the cache one.
     */
    fun resolveKey(key: String, persist: Boolean): String
}
