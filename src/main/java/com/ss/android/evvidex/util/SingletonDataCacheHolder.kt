/*
 * Process-wide map from string keys to arbitrary objects: callers store with cacheData, read with
 * getCacheData and drop entries with releaseData or releaseAllData.
 */
package com.ss.android.evvidex.util

/**
 * 单例数据缓存器
 */
object SingletonDataCacheHolder {

    private val mCacheData: MutableMap<String, Any> = HashMap()

    /**
     * 缓存数据
     */
    fun cacheData(key: String, data: Any) {
        // Empty or whitespace-only keys are ignored; an existing key is overwritten.
        if (key.isBlank()) return
        mCacheData[key] = data
    }

    /**
     * 获取data
     */
    fun getCacheData(key: String): Any? {
        return try {
            mCacheData[key]
        } catch (e: Exception) {
            null
        }

    }

    /**
     * 释放数据
     */
    fun releaseData(key: String): Any? {
        // Returns the removed object, or null if the key was absent.
        return mCacheData.remove(key)
    }

    fun releaseAllData() {
        mCacheData.clear()
    }
}
