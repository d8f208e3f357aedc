/*
 * An LRU cache of bitmaps keyed by string whose budget is counted in bytes of bitmap allocation.
 * It recycles each bitmap that leaves the cache, whether by eviction, removal, replacement or
 * evictAll.
 */
package com.ss.android.evvidex.filter

import android.graphics.Bitmap
import android.util.LruCache

import com.ss.android.evvidex.common.util.LogcatUtils

class BitmapMemoryCache internal constructor(size: Int) : LruCache<String?, Bitmap?>(size) {

    protected override fun entryRemoved(
        evicted: Boolean,
        key: String?,
        oldValue: Bitmap?,
        newValue: Bitmap?
    ) {
        super.entryRemoved(evicted, key, oldValue, newValue)
        LogcatUtils.e("PPool entry removed with oldValue == null ${oldValue == null} oldValue is recycled ${oldValue?.isRecycled} oldValue isMutable ${oldValue?.isMutable}")
        if (oldValue != null && !oldValue.isRecycled) {
            oldValue.recycle()
        }
    }

    override fun sizeOf(key: String?, value: Bitmap?): Int {
        LogcatUtils.e("PPool size of ${System.identityHashCode(value)} is ${(value?.allocationByteCount?:0)/1024f/1024f}")
        // Size is allocationByteCount, so the constructor's size is a byte limit; e.g. a 1080x1080
        // ARGB_8888 bitmap counts 1080*1080*4 = 4,665,600 bytes, about 4.45 MB.
        return value?.allocationByteCount ?: 1
    }
}
